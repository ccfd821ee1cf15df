/*
 * Runs the login screen. It shows the new-user reward, the Alipay and WeChat login buttons, an
 * optional skip button and tappable agreement links, and it sends a report event for each page
 * view and tap. Alipay results come back through LoginCallback methods; WeChat's authorization
 * code arrives as an EventBus BindWXEvent and is passed to the WeChat presenter. A successful
 * Alipay login in RTA mode submits a withdraw through the view model, and the observer navigates
 * home when the result arrives. The loginPending and withdrawPending flags hold navigation back
 * until onResume if a result lands while the screen is not resumed.
 */
package com.garrilix.walk.home.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import com.alibaba.android.arouter.facade.annotation.Route
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.TargetWithdrawResultBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.LoginPosition
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.model.AppConfig
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.base.BaseDbActivity
import com.garrilix.walk.R
import com.garrilix.walk.databinding.ActivityLoginBinding
import com.garrilix.walk.home.model.LoginViewModel
import com.garrilix.walk.home.presenter.WechatLoginPresenter

import me.hgj.jetpackmvvm.ext.view.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdReporter
import unnamed.AlipayLoginPresenter
import unnamed.DensityUtil
import unnamed.LoginCallback
import unnamed.LoginListener
import unnamed.ScreenUtil
import unnamed.SpHelper
import unnamed.ViewPaddingHelper
import unnamed.click

@Route(path = "/b_walk_feed/LoginActivity")
class LoginActivity : BaseDbActivity<LoginViewModel, ActivityLoginBinding>(), LoginCallback, LoginListener {

    /**
     * Read once when the activity is constructed, while the rest of the class reads
     * AppConfig.config at the moment of use.
     */
    private val appConfig = AppConfig.config
    /**
     * Set when a withdraw result arrives while the screen is not resumed; onResume then performs
     * the navigation and clears it.
     */
    private var withdrawPending = false
    /**
     * Same deferral as withdrawPending, but for a plain login success; onResume checks this flag
     * first.
     */
    private var loginPending = false
    /**
     * True from onResume until onPause or onStop, so callbacks only navigate immediately while the
     * screen is in the foreground.
     */
    private var isResumed = false

    private var withdrawing = false

    /**
     * Created in initView. They are nullable, so click handlers use safe calls and onBindWXEvent
     * ignores events that arrive before they exist.
     */
    private var wechatPresenter: WechatLoginPresenter? = null
    private var alipayPresenter: AlipayLoginPresenter? = null

    private fun setWithdrawing(status: Boolean) {
        if (status != withdrawing) {
            withdrawing = status
        }
    }

    /**
     * Recomputed on every read, so it becomes false once the observer sets isRta_is_tx after a
     * successful withdraw. Later report calls then use the non-RTA event names.
     */
    private val isRtaWithdrawEnabled: Boolean
        get() = AppConfig.config.isIs_rta_target
            && !AppConfig.config.isRta_is_tx
            && AppConfig.config.isZfb_rta_switch

    /**
     * Both flags are reset before anything can fire. The registration is guarded because EventBus
     * throws when the same subscriber registers twice.
     */
    override fun initView(savedInstanceState: Bundle?) {
        withdrawPending = false
        loginPending = false
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        applyStatusBarPadding()
        initClickEvents()
        updateRewardViews()

        wechatPresenter = WechatLoginPresenter(this, this)
        alipayPresenter = AlipayLoginPresenter(this, this)
    }

    override fun createObserver() {
        // Non-null data means the withdraw succeeded. A null result skips the toast but still
        // leads home through the pending-flag logic below.
        mViewModel.targetWithdrawResult().observe(this) { data ->
            if (isDestroyed) return@observe
            if (data != null) {
                setWithdrawing(false)
                AdReporter.getInstance()
                    .report(AppState.loginState, "loginpage-withdraw-success")
                AppConfig.config.isRta_is_tx = true
                // A null amount is shown as "0.00".
                ToastHelper.showToast("支付宝成功打款${data.money?:"0.00"}元", false)
            }
            withdrawPending = true
            if (isResumed) {
                navigateToHome()
                withdrawPending = false
            }
        }
    }

    private fun applyStatusBarPadding() {
        ViewPaddingHelper.applyPadding(
            mDatabind.flStatusBar,
            ScreenUtil.getStatusBarHeight(this)
        )
    }

    private fun initClickEvents() {
        // 支付宝登录
        mDatabind.dctvAlipayLogin.click {
            // Each attempt clears any earlier deferred navigation. The tap is reported before the
            // agreement check, so it counts even when the check blocks the login.
            loginPending = false
            AppState.loginState.setWaitingLogin(true)
            if (!isRtaWithdrawEnabled) {
                AdReporter.getInstance().report(AppState.loginState, "4_zfbdl_button")
            }else{
                AdReporter.getInstance().report(AppState.loginState, "10_cdyb_mdsj")
            }

            if (AppState.loginState.isProtocolRequired && !protocolAgreed) {
                ToastHelper.showToast("请先勾选同意协议")
                return@click
            }
            alipayPresenter?.login()
        }

        // 微信登录
        mDatabind.sclWechatLogin.click {
            loginPending = false
            AppState.loginState.setWaitingLogin(true)
            if (!isRtaWithdrawEnabled) {
                AdReporter.getInstance().report(AppState.loginState, "3_wxdl_button")
            }else{
                AdReporter.getInstance().report(AppState.loginState, "9_cdyb_mdsj")
            }

            if (AppState.loginState.isProtocolRequired && !protocolAgreed) {
                ToastHelper.showToast("请先勾选同意协议")
                return@click
            }
            // This same position string is what onBindWXEvent compares against, so both places
            // must stay in step.
            wechatPresenter?.startWechatLogin(LoginPosition.WECHAT.toString())
        }

        // 跳过登录
        mDatabind.tvBtnJump.click {
            // Leaves without logging in; the button is only visible when isJump_zfb_login is set.
            if (!isRtaWithdrawEnabled) {
                AdReporter.getInstance().report(AppState.loginState, "2_djtg_button")
            }else{
                AdReporter.getInstance().report(AppState.loginState, "8_cdyb_mdsj")
            }
            navigateToHome()
        }

        // 协议勾选
        mDatabind.cbAgree.setOnCheckedChangeListener { _, isChecked ->
            protocolAgreed = isChecked
        }
    }

    private fun updateRewardViews() {
        // Falls back to "0.00" when there is no user data or when the text is exactly "0". For
        // example, "1.5" becomes "1.5元", and the size span covers only the last character, "元", at
        // 20dp.
        val beginRewardMoney = appConfig.userData?.new_money_text ?: "0.00"
        val rewardText = SpannableString(
            (if (TextUtils.equals(beginRewardMoney, "0")) "0.00" else beginRewardMoney) + "元"
        )
        val textLength = rewardText.length
        rewardText.setSpan(
            AbsoluteSizeSpan(20, true),
            textLength - 1,
            textLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mDatabind.tvMoney.text = rewardText
        mDatabind.tvBtnJump.visibility = if (appConfig.isJump_zfb_login) View.VISIBLE else View.GONE

        // RTA 提现徽标动画
        val badgeAnim = AnimationUtils.loadAnimation(
            this,
            if (isRtaWithdrawEnabled) R.anim.anim_login_badge_one_yuan
            else R.anim.anim_login_badge
        )

        val rightOffset = if (isRtaWithdrawEnabled) {
            (mDatabind.tvLoginBtn.paint.measureText(
                "登录即得${AppConfig.config.rta_money}元现金打款"
            ) / 2 + DensityUtil.dp2px(30)).toInt()
        } else {
            DensityUtil.dp2px(50)
        }

        mDatabind.tvLoginBtn.let { btn ->
            btn.layoutParams = (btn.layoutParams as ConstraintLayout.LayoutParams).apply {
                marginEnd = rightOffset
            }
            btn.text = if (isRtaWithdrawEnabled) {
                "登录即得${AppConfig.config.rta_money}元现金打款"
            } else {
                getString(R.string.login_to_withdraw_immediately)
            }
            btn.animation = badgeAnim
        }

        // Shown only when the protocol is required; the login click handlers check the same flag
        // before calling a presenter.
        mDatabind.llAgreement.visibility = if (AppState.loginState.isProtocolRequired) {
            View.VISIBLE
        } else {
            View.GONE
        }
        setupAgreementText()
    }

    /**
     * Span positions are fixed offsets, so the string resource must keep its wording in place. The
     * user-agreement link covers characters 7 to 12 and the privacy link covers the last six. For
     * a 20-character string, that is characters 14 to 19.
     */
    private fun setupAgreementText() {
        val agreementContent = getString(R.string.login_agree_protocol)
        val agreementText = SpannableString(agreementContent)
        val agreeStart = 7
        val agreeEnd = agreeStart + 6
        val privacyStart = agreementContent.length - 6
        val privacyEnd = agreementContent.length

        fun applyAgreement(type: Int, start: Int, end: Int) {
            agreementText.setSpan(
                ForegroundColorSpan(getColor(R.color.colorSecondaryAccent)),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            agreementText.setSpan(
                StyleSpan(Typeface.BOLD),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            agreementText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openAgreementPage(type)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getColor(R.color.colorSecondaryAccent)
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        applyAgreement(1, agreeStart, agreeEnd)
        applyAgreement(2, privacyStart, privacyEnd)

        mDatabind.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        mDatabind.tvAgreement.text = agreementText
        // A transparent highlight hides the tap background that LinkMovementMethod would otherwise
        // draw.
        mDatabind.tvAgreement.highlightColor = 0x00000000
    }

    /**
     * Type 1 opens the user agreement and any other type opens the privacy policy. A configured
     * URL wins when it is non-empty; otherwise the built-in default is used.
     */
    private fun openAgreementPage(type: Int) {
        if (isDestroyed) return
        val config = AppConfig.config
        val url = if (type == 1) {
            if (TextUtils.isEmpty(config.protocol_url)) {
                "https://legal.example/xieyi/sdyonghu/index.html?id=10394"
            } else {
                config.protocol_url
            }
        } else {
            if (TextUtils.isEmpty(config.conceal_url)) {
                "https://legal.example/xieyi/yinsi/index.html?id=10394"
            } else {
                config.conceal_url
            }
        }
        val intent = Intent(this, WebViewActivity::class.java)
            .putExtras(
                bundleOf(
                    "Url" to url,
                    "Title" to if (type == 1) "用户协议" else "隐私政策",
                    "Task" to "Login",
                    "isShowClose" to false
                )
            )
        startActivity(intent)
    }

    /**
     * Opens the home screen without a transition and finishes this activity, so back navigation
     * does not return to login.
     */
    private fun navigateToHome(isJump: Boolean? = true) {
        startActivity(Intent(this, HomeActivity::class.java))
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * 处理事件总线消息（微信登录回调）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent?) {
        // Ignores events after destroy or before the presenter exists. A code is used only when it
        // is non-empty and the position equals the string form of LoginPosition.WECHAT.
        if (isDestroyed || wechatPresenter == null) return
        if (event != null
            && !TextUtils.isEmpty(event.code)
            && TextUtils.equals(event.position, "" + LoginPosition.WECHAT)
        ) {
            wechatPresenter?.loginWithCode(event.code)
        }
    }

    override fun layoutId(): Int = R.layout.activity_login

    /**
     * Clears the waiting-login state and unregisters before the base class tears down.
     */
    override fun onDestroy() {
        AppState.loginState.setWaitingLogin(false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Home and Back both go to the home screen instead of the default back handling; returning
     * true consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> {
                navigateToHome(false)
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * Deferred navigation runs first, but finish() does not end this method. The flag, waiting
     * state and page report below still run on that same resume.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        if (loginPending) {
            loginPending = false
            navigateToHome()
        } else if (withdrawPending) {
            withdrawPending = false
            navigateToHome()
        }

        SpHelper.put("KEY_IS_JUMP_LOGIN_PAGE", true)

        AppState.loginState.setWaitingLogin(true)

        if (!isRtaWithdrawEnabled) {
            AdReporter.getInstance().report(AppState.loginState, "1_xrhbdl_page")
        }else{
            AdReporter.getInstance().report(AppState.loginState, "7_cdyb_mdsj")
        }

        // While the WeChat group is hidden and withdrawal_method_wx is 1, every resume posts
        // another reveal three seconds later.
        if (mDatabind.gpWechatLogin.visibility == View.GONE) {
            if (AppConfig.config.withdrawal_method_wx == 1) {
                mDatabind.root.postDelayed({
                    showWechatLoginGroup()
                }, 3000)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isResumed = false
    }

    private fun showWechatLoginGroup() {
        mDatabind.gpWechatLogin.visible()
    }

    /**
     * Written only by the agreement checkbox listener.
     */
    private var protocolAgreed = false

    /**
     * In RTA mode navigation waits for the withdraw result observed in createObserver. Otherwise
     * it follows the same deferred-navigation rule as the WeChat success path.
     */
    override fun onAlipayLoginSuccess() {
        if (isDestroyed) return
        AppConfig.config.setIs_show_zfb_sign_in(false)
        ToastHelper.showToast("登录成功")
        if (isRtaWithdrawEnabled) {
            withdrawPending = false
            mViewModel.submitRtaWithdraw()
        } else {
            loginPending = true
            if (isResumed) {
                navigateToHome()
                loginPending = false
            }
        }
        if (!isRtaWithdrawEnabled) {
            AdReporter.getInstance().report(AppState.loginState, "6_zfbdlcg_button")
        }else{
            AdReporter.getInstance().report(AppState.loginState, "12_cdyb_mdsj")
        }
    }

    /**
     * A failed login still leaves for the home screen, after clearing the waiting-login state.
     */
    override fun onAlipayLoginFailed(errorMsg: String?) {
        if (isDestroyed) return
        loginPending = false
        AppState.loginState.setWaitingLogin(false)
        ToastHelper.showToast("登录失败")
        navigateToHome()
    }

    /**
     * A WeChat success never submits a withdraw; it only navigates home, either now or on the next
     * resume.
     */
    override fun onWechatLoginSuccess(wechatBean: WechatBean?) {
        if (isDestroyed) return
        ToastHelper.showToast("登录成功")
        if (!isRtaWithdrawEnabled) {
            AdReporter.getInstance().report(AppState.loginState, "5_wxdlcg_button")
        }else{
            AdReporter.getInstance().report(AppState.loginState, "11_cdyb_mdsj")
        }
        loginPending = true
        if (isResumed) {
            navigateToHome()
            loginPending = false
        }
    }

    /**
     * Mirrors the Alipay failure path: clear the state, show a toast, go home.
     */
    override fun onWechatLoginFailed(errorMsg: String?) {
        if (isDestroyed) return
        loginPending = false
        AppState.loginState.setWaitingLogin(false)
        ToastHelper.showToast("登录失败")
        navigateToHome()
    }
}
