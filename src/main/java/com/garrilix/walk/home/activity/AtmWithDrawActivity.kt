/*
 * Builds a simple balance screen in code and withdraws through a chain that re-enters
 * checkWithdraw after each prerequisite. The button fetches fresh withdraw info; checkWithdraw
 * then starts WeChat auth, starts the captcha, or submits. The auth path returns through
 * BindWXEvent and onBindWxSuccess, and the captcha path through onValidate. Each return updates
 * the cached info and calls checkWithdraw again. The activity stays registered on EventBus from
 * onCreate to onDestroy so the auth code can reach it.
 */
package com.garrilix.walk.home.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.helper.CacheHomeDataUtil
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestHomeCaptcha
import com.garrilix.common.network.requestMoneyWithdraw
import com.garrilix.common.network.requestWithdrawInfo
import com.garrilix.walk.dialogk.KNewTxSuccessDialog
import com.lxj.xpopup.XPopup
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.RequestCallback
import unnamed.WxBindPresenter
import unnamed.WxBindView

/**
 * 提现页：显示余额，按服务器的要求提现，与首页钱袋提现（NewHomeStepFragment.checkWithdraw）同序：
 * 没有账户时先绑微信，要验证码时先过验证码和 api/home/captcha，再提现到微信（只绑了支付宝时到支付宝）。
 * 到账显示 KNewTxSuccessDialog，从引导来（from_guide）时它关闭后以结果码 3 返回；被拒时提示服务器的信息
 */
class AtmWithDrawActivity : AppCompatActivity(), WxBindView {

    private val request by lazy { NetworkRequest.from(this) }
    private val wxBindPresenter by lazy { WxBindPresenter(this, this) }
    /**
     * Latest withdraw info from the server. The callbacks change its bind and captcha flags in
     * place so the next pass takes the next step.
     */
    private var info: HomeWithdrawMoneyInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The balance comes from the cached home user info and falls back to 0 when nothing is
        // cached.
        val money = CacheHomeDataUtil.getHomeUserInfo()?.getData()?.getMoney() ?: "0"
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(this).apply { text = "可提现余额 ${money}元" })
        layout.addView(Button(this).apply {
            text = "立即提现"
            setOnClickListener {
                // Each tap refetches the info, replacing the bind and captcha state left by an
                // earlier attempt.
                request.requestWithdrawInfo(RequestCallback({ info = it; checkWithdraw() }, { ToastHelper.showToast(it) }))
            }
        })
        setContentView(layout)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun checkWithdraw() {
        // Does nothing before the first info arrives.
        val info = info ?: return
        // With neither account bound, WeChat auth starts tagged with POSITION, and the flow
        // resumes in onBindWXEvent.
        if (!info.isBind_wx() && !info.isBind_ali()) {
            wxBindPresenter.requestWxAuth(POSITION)
            return
        }
        // showCaptchaVerify clears this flag after server approval and calls back in here, so the
        // second pass goes on to the submit.
        if (info.isIs_verify_captcha()) {
            showCaptchaVerify(info)
            return
        }
        // Type 1 pays to WeChat whenever it is bound; type 2 is used only when Alipay alone is
        // bound. For example, both bound gives 1.
        request.requestMoneyWithdraw(info.getMoney(), if (info.isBind_wx()) "1" else "2", RequestCallback({ result ->
            XPopup.Builder(this).asCustom(KNewTxSuccessDialog(this, result!!) {
                // Result code 3 is set only for launches carrying from_guide, as GuideHomeHelper
                // starts them. In every case the page finishes in the dialog's callback.
                if (intent.getBooleanExtra("from_guide", false)) setResult(3)
                finish()
            }).show()
        }, { ToastHelper.showToast(it) }))
    }

    /** 易盾验证码，通过后由 api/home/captcha 二次校验 */
    private fun showCaptchaVerify(info: HomeWithdrawMoneyInfo) {
        // Only onValidate drives the flow; the ready, error and close events are ignored.
        val listener = object : CaptchaListener {
            override fun onReady() {}
            override fun onError(code: Int, msg: String) {}
            override fun onClose(closeType: Captcha.CloseType) {}
            override fun onValidate(result: String, validate: String, msg: String) {
                // An empty validate token is rejected locally and no server check is sent.
                if (validate.isEmpty()) return ToastHelper.showToast("验证失败，请重新验证!")
                request.requestHomeCaptcha(validate, info.getCaptcha_id(), RequestCallback({
                    if (it == true) {
                        // Clearing the flag before re-entering keeps checkWithdraw from opening
                        // the captcha a second time.
                        info.setIs_verify_captcha(false)
                        checkWithdraw()
                    } else {
                        ToastHelper.showToast("验证失败，请重新验证!")
                    }
                }, { ToastHelper.showToast(it) }))
            }
        }
        // Compares the captcha enum's string form with the server's verify_mode. Any other value,
        // including null, falls back to the intelligent no-sense mode.
        val mode = if (CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == info.getVerify_mode())
            CaptchaConfiguration.ModeType.MODE_CAPTCHA else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
        // The timeout is 10000 ms, and debug output follows the app config.
        val configuration = CaptchaConfiguration.Builder().captchaId(info.getCaptcha_id()).mode(mode).listener(listener)
            .timeout(10000L).debug(AppConfig.isDebug()).build(this)
        Captcha.getInstance().init(configuration).validate()
    }

    /** 本页发起的微信授权：用授权码在服务器绑定 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent) {
        // Only auth started from this page is bound; events for other positions are ignored.
        if (event.getPosition() == POSITION) wxBindPresenter.bindWithCode(event.getCode())
    }

    override fun onBindWxSuccess(bean: WechatBean?) {
        // Marks the cached info as bound, so the next checkWithdraw pass skips auth and submits
        // with type 1.
        info?.setBind_wx(true)
        checkWithdraw()
    }

    /**
     * Any bind failure shows the same fixed message, and the withdrawal stops there until the
     * button is tapped again.
     */
    override fun onBindWxFail(errMsg: String) = ToastHelper.showToast("绑定微信失败，请稍后再试！")

    companion object {
        /** 微信授权的位置 */
        const val POSITION = "AtmWithDrawActivity"
    }
}
