/*
 * Runs a reward-video withdrawal flow for a home-screen task. showRandomTxDialog stores the host
 * screen, task and callback, then shows the offer dialog; once the reward ad finishes, a
 * ContinueEvent enters checkBindAndWithdraw. That method is re-entered after each blocker clears:
 * Alipay binding through AlipayBindPresenter, phone verification through a YiDun token or the
 * message-auth page, and an optional YiDun captcha, each clearing its flag on headerTask before
 * re-checking. submitWithdraw then asks the shared view model to withdraw, and the observed
 * results drive a first and a second attempt, reported to resultCallback as 1 from cancel or
 * failure branches and 2 after a successful second attempt.
 */
package com.garrilix.walk.home.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.cddn.ui.dialog.BindPayTypeDialog
import com.garrilix.cddn.ui.dialog.EnterAccountDialog
import com.garrilix.cddn.ui.dialog.NewTwoWithdrawSuccessDialog
import com.garrilix.common.app.AppConfig
import com.garrilix.common.auth.yidun.YiDunAuthUtil
import com.garrilix.common.bean.RandomTxResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.reference.KWeakReference
import com.garrilix.common.utils.RouterHelper
import com.garrilix.walk.dialog.HomeRandomTxDialog
import com.garrilix.walk.home.model.HomeRandomTxViewModel
import com.garrilix.walk.utils.TaskDispatcher
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdLogger
import unnamed.AlipayBindListener
import unnamed.AlipayBindPresenter
import unnamed.SingletonHolder

/**
 * 看视频提现整合类
 */
class HomeRandomTxHelper private constructor() : AlipayBindListener {

    /**
     * Kept so that the success branch of onRandomTxResult can dismiss the offer dialog.
     */
    private var randomTxDialog: BasePopupView? = null
    /**
     * Kept so the bind dialog can be dismissed on a choice and shown again by onBindAlipayFailed
     * for a retry.
     */
    private var bindPayDialog: BasePopupView? = null
    /**
     * Task of the current flow, replaced on each showRandomTxDialog; its isBind_zfb,
     * is_verify_phone and is_verify_captcha flags are changed in place as each check passes, so
     * later passes through checkBindAndWithdraw skip the cleared steps.
     */
    private var headerTask: MainHeaderTaskBean? = null

    /**
     * Read through the delegated activity and fragment properties below; most handlers null-check
     * activity before using it.
     */
    private val activityRef = KWeakReference<FragmentActivity>()
    private val fragmentRef = KWeakReference<Fragment>()

    /**
     * True only while showRandomTxDialog re-attaches to a new host; the view-model result handlers
     * return early while it is set.
     */
    private var updating = false  // 是否在更新

    private var activity by activityRef
    private var fragment by fragmentRef

    /**
     * registerLaunchers fills only one of these two, chosen by whether a fragment is given, and
     * requestPermissions picks the launcher by the same fragment test.
     */
    private var activityPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var fragmentPermissionLauncher: ActivityResultLauncher<Array<String>>? = null

    private var alipayBindPresenter: AlipayBindPresenter? = null

    /**
     * Receives 1 from the decline, close and failure branches and 2 only when a second-attempt
     * withdrawal returns a result.
     */
    private var resultCallback: ((Int) -> Unit)? = null

    // 是否提现成功
    private var withdrawSucceeded = false

    /**
     * Reset to false by every showRandomTxDialog and set once the first withdraw result is
     * non-null; it selects "1" or "2" as the last withdraw argument, forces the captcha check in
     * submitWithdraw and routes onRandomTxResult to its success branch.
     */
    private var isSecondAttempt = false  // 是否二次验证

    private val tag = HomeRandomTxHelper::class.java.simpleName

    /**
     * Remembered so observeViewModel can detach the observers from the previous owner before
     * attaching them to the new one.
     */
    private var lifecycleOwner: LifecycleOwner? by KWeakReference()

    /**
     * The AndroidX result API requires registerForActivityResult to run before the host is
     * started, so this is a separate step from showRandomTxDialog.
     */
    @SuppressLint("CheckResult")
    fun registerLaunchers(activity: FragmentActivity, fragment: Fragment?) {
        if (fragment == null) {
            activityPermissionLauncher = activity
                .registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { perms ->
                    this.onActivityPermissionResult(perms)
                }
        } else {
            fragmentPermissionLauncher = fragment
                .registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { perms ->
                    this.onFragmentPermissionResult(perms)
                }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun requestPermissions() {
        // Collects only the phone permission that is still missing; an empty list means the token
        // can be fetched at once.
        val reqPermissions = ArrayList<String>()
        if (activity == null) {
            return
        }
        //Android11 权限适配
        var readPhonePermission = Manifest.permission.READ_PHONE_STATE
        // From Android 11 (API 30) the helper asks for READ_PHONE_NUMBERS instead of
        // READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            readPhonePermission = Manifest.permission.READ_PHONE_NUMBERS
        }
        // If the permission check throws, the list stays empty and the flow goes straight to the
        // token fetch.
        try {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    readPhonePermission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                reqPermissions.add(readPhonePermission)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (reqPermissions.isEmpty()) {
            // 已经有权限了 直接调用回调
            YiDunAuthUtil.getInstance().fetchToken { token: String, accessCode: String ->
                if (token.isEmpty() || accessCode.isEmpty()) {
                    onAuthFailed(token, accessCode)
                } else {
                    onAuthSuccess(token, accessCode)
                }
            }
        } else {
            if (fragment == null) {
                activityPermissionLauncher?.launch(reqPermissions.toTypedArray())
            } else {
                fragmentPermissionLauncher?.launch(reqPermissions.toTypedArray())
            }
        }
    }

    // activity 权限申请结果
    private fun onActivityPermissionResult(perms: Map<String, Boolean>) {
        // Fetches the token whatever the permission map holds; an empty token or access code still
        // ends in onAuthFailed.
        YiDunAuthUtil.getInstance().fetchToken { token: String, accessCode: String ->
            if (token.isEmpty() || accessCode.isEmpty()) {
                onAuthFailed(token, accessCode)
            } else {
                onAuthSuccess(token, accessCode)
            }
        }
    }

    // fragment 权限申请结果
    private fun onFragmentPermissionResult(perms: Map<String, Boolean>) {
        // Same token handling as the activity variant, for results from the fragment launcher.
        YiDunAuthUtil.getInstance().fetchToken { token: String, accessCode: String ->
            if (token.isEmpty() || accessCode.isEmpty()) {
                onAuthFailed(token, accessCode)
            } else {
                onAuthSuccess(token, accessCode)
            }
        }
    }

    // 检查绑定支付宝
    private fun checkBindAndWithdraw(checkCaptcha: Boolean) {
        
        // Checks run in a fixed order: Alipay binding, then phone verification, then submission.
        // Each passed step clears its flag and calls back here with false; for example, after a
        // bind isBind_zfb becomes true, so the next pass reaches the phone check.
        if (headerTask == null) {
            return
        }
        // 检查是否绑定了支付宝
        if (!headerTask!!.isBind_zfb) {
            if (activity == null) {
                return
            }
            // Declining the bind dialog reports 1; accepting starts bindAlipay, whose outcome
            // returns through onBindAlipaySuccess or onBindAlipayFailed.
            bindPayDialog =
                BindPayTypeDialog.show(activity!!) { success ->
                    bindPayDialog?.dismiss()
                    if (!success) {
                        resultCallback?.invoke(1)
                    } else {
                        // 绑定支付宝
                        alipayBindPresenter?.bindAlipay()
                    }
                }
            return
        }
        // 检查是否绑定手机号
        if (headerTask != null && headerTask!!.is_verify_phone) {
            // Stops here; the flow resumes from onPhoneVerifyResult or onUserVerityEvent once the
            // phone flag is cleared.
            requestPermissionsIfAlive()
            return
        }
        submitWithdraw(checkCaptcha)
    }

    // 提交提现请求
    private fun submitWithdraw(checkCaptcha: Boolean) {
        // 判断是不是需要验证码：第二步总要验证，绑定或认证后重新进来时也一样
        if ((checkCaptcha || isSecondAttempt) && headerTask != null && headerTask!!.is_verify_captcha) {
            startCaptcha()
            return
        }
        val money = headerTask?.money ?: "0.0"
        viewModel.requestWithdraw(
            headerTask?.type ?: "",
            money,
            headerTask?.withdraw_id.toString(),
            "2",
            if (!isSecondAttempt) "1" else "2"
        )
    }

    // 发起易盾验证
    private fun startCaptcha() {
        // Marks the captcha as showing in AppConfig before the listener and widget are built.
        AppConfig.setCaptchaShowing(true)
        // The listener is created once and reused by later captcha runs; it reads headerTask when
        // called, so it uses the current task's captcha_id.
        if (captchaListener == null) {
            captchaListener = object : CaptchaListener {
                override fun onReady() {
                    AdLogger.log(tag, "YiDunVerify onReady")
                }

                override fun onValidate(result: String, validate: String, msg: String) {
                    AdLogger.log(tag, "YiDunVerify result = $result validate = $validate msg = $msg")
                    // A non-empty validate string goes to server verification, whose answer
                    // returns through onVerifyResult or onVerifyError; an empty one is reported as
                    // a failed captcha.
                    if (!TextUtils.isEmpty(validate)) {
                        AdLogger.log(tag, "YiDunVerify 验证成功 ")
                        if (headerTask != null) {
                            viewModel.verifyCaptcha(
                                validate,
                                headerTask?.captcha_id ?: ""
                            )
                        }
                    } else {
                        AdLogger.log(tag, "YiDunVerify 验证失败 ")
                        viewModel.reportCaptchaFailed()
                    }
                }

                override fun onClose(closeType: Captcha.CloseType) {
                    // Every close type except a verify-success close reports 1, including a user
                    // close and TIP_CLOSE.
                    if (closeType != Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        resultCallback?.invoke(1)
                    }
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        AdLogger.log(
                            tag,
                            "YiDunVerify onClose 用户关闭验证码 "
                        )
                    } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        AdLogger.log(
                            tag,
                            "YiDunVerify onClose 校验通过，流程自动关闭 "
                        )
                    } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        AdLogger.log(tag, "YiDunVerify onClose loading关闭")
                    }
                }

                override fun onError(code: Int, msg: String) {
                    AdLogger.log(tag, "YiDunVerify code = $code msg = $msg")
                }
            }
        }
        if (headerTask!=null) {
            // The widget is built and shown only when the task has a non-empty captcha_id.
            if (!TextUtils.isEmpty(headerTask!!.captcha_id)) {
                val captchaID = headerTask!!.captcha_id
                // Compares the string form of MODE_CAPTCHA with verify_mode; any other value,
                // including null, selects the no-sense mode.
                val isModeCaptcha = CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == headerTask!!.verify_mode
                AdLogger.log(
                    tag,
                    "YiDunVerify captchaId = $captchaID isModeCaptcha = $isModeCaptcha"
                )
                val captchaConfiguration = CaptchaConfiguration.Builder()
                    .captchaId(captchaID)
                    .size("small")
                    .mode(
                        if (isModeCaptcha)
                            CaptchaConfiguration.ModeType.MODE_CAPTCHA
                        else
                            CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
                    )
                    .listener(captchaListener)
                    .timeout(10000)
                    .debug(AppConfig.isDebug())
                    .build(activity)
                // The shared Captcha instance is re-initialised with the new configuration on
                // every run before validate shows it.
                Captcha.getInstance()
                    .init(captchaConfiguration)
                    .validate()
            }
        }
    }

    private var captchaListener: CaptchaListener? = null

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initYiDunAuth() {
        // Uses activity!!, so it relies on attachAndInit being called only after
        // showRandomTxDialog has stored a non-null activity.
        YiDunAuthUtil.getInstance().initAuth(
            activity!!
        ) { }
    }

    private fun openMessageAuth() {
        // Opened when the YiDun token fetch fails.
        RouterHelper.navigate("/b_walk_feed/MessageAuthActivity")
    }

    /**
     * A new activity gets a fresh AlipayBindPresenter bound to it and a YiDun re-init; a
     * fragment-only change just moves the observers. The isRegistered check matters because
     * greenrobot EventBus throws when one subscriber is registered twice.
     */
    private fun attachAndInit(newActivity: Boolean) {
        if (newActivity) {
            alipayBindPresenter = AlipayBindPresenter(activity, this)
            initYiDunAuth()
        }
        observeViewModel()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Because the view model lives in the companion, its observables outlive any one host, so old
     * observers are removed before new ones are added.
     */
    private fun observeViewModel() {
        // 先移除旧的 lifecycleOwner 上的观察者
        lifecycleOwner?.let {
            viewModel.getRandomTxResult().removeObservers(it)
            viewModel.getPhoneVerifyResult().removeObservers(it)
            viewModel.getCaptchaVerifyResult().removeObservers(it)
            viewModel.getCaptchaVerifyError().removeObservers(it)
        }
        // 设置新的 lifecycleOwner
        this.lifecycleOwner = if (fragment!=null) {
            // viewLifecycleOwner throws when the fragment has no view, so a fragment must have its
            // view created before it is passed in.
            fragment!!.viewLifecycleOwner
        } else {
            activity
        }
        // 为新的 lifecycleOwner 添加观察者
        this.lifecycleOwner?.let {
            viewModel.getRandomTxResult().observe(it) { randomTxResult -> this.onRandomTxResult(randomTxResult) }
            viewModel.getPhoneVerifyResult().observe(it) { verified -> this.onPhoneVerifyResult(verified) }
            viewModel.getCaptchaVerifyResult().observe(it) { verifyResult -> this.onVerifyResult(verifyResult) }
            viewModel.getCaptchaVerifyError().observe(it) { verifyErrorResult ->
                this.onVerifyError(
                    verifyErrorResult
                )
            }
        }
    }

    /**
     * Undoes only the EventBus registration; launchers and view-model observers stay in place.
     */
    fun unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)
        ) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Skips only a destroyed activity; with a null activity requestPermissions itself returns
     * early.
     */
    private fun requestPermissionsIfAlive() {
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        requestPermissions()
    }

    /**
     * Example: on the first result a non-null bean sets isSecondAttempt and re-runs the checks
     * with the captcha allowed, while null reports 1; on the second, non-null closes the offer
     * dialog, reports 2 and shows the success dialog.
     */
    private fun onRandomTxResult(randomTxResult: RandomTxResultBean?) {

        if (updating) return
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        if (!isSecondAttempt) {
            isSecondAttempt = randomTxResult != null
            if (randomTxResult != null) {
                checkBindAndWithdraw(true)
            } else {
                resultCallback?.invoke(1)
            }
        } else {
            if (randomTxResult != null) {
                if (randomTxDialog != null) {
                    randomTxDialog!!.dismiss()
                }
                resultCallback?.invoke(2)
                showWithdrawSuccessDialog(randomTxResult.money.toString(), 4, 0)
            } else {
                resultCallback?.invoke(1)
                if (!TextUtils.isEmpty(null)) {
                    ToastHelper.showToast("")
                }
            }
        }
    }

    /**
     * A false answer from the success dialog reports 1; true records the success and dispatches
     * the sign-reminder task with the current activity and fragment.
     */
    private fun showWithdrawSuccessDialog(money: String, mode: Int, delayTime: Int) {
        NewTwoWithdrawSuccessDialog.show(activity!!, money, 1, mode, delayTime) {
            if (!it) {
                resultCallback?.invoke(1)
            } else {
                withdrawSucceeded = it
                TaskDispatcher().dispatch(TaskDispatcher.TASK_SIGN_REMIND, activity!!, fragment, true)
            }
        }
    }

    // 验证结果
    private fun onVerifyResult(verifyResult: YiDunVerifyBean.Result?) {

        // Clears is_verify_captcha so the re-entered submitWithdraw withdraws instead of starting
        // the captcha again, even though isSecondAttempt is already true.
        if (updating) return
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        if (verifyResult != null) {
            // 重置是否需要验证码
            if (headerTask != null) {
                headerTask!!.is_verify_captcha = false
            }
            checkBindAndWithdraw(false)
        }
    }

    // 验证结果错误信息
    private fun onVerifyError(verifyErrorResult: YiDunVerifyErrorBean.Result?) {

        if (updating) return
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        // When captcha_verify_out is true the shared Captcha is destroyed; any out text is shown
        // as a toast, and no result is sent to resultCallback.
        verifyErrorResult?.let {
            if (it.captcha_verify_out == true) {
                try {
                    Captcha.getInstance().destroy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!TextUtils.isEmpty(it.captcha_verify_out_text)) {
                ToastHelper.showToast(it.captcha_verify_out_text.toString())
            }
        }
    }

    // 手机验证
    private fun onPhoneVerifyResult(verified: Boolean) {

        // A failed phone check re-initialises YiDun auth and reports nothing, so the flow waits
        // for a later verification.
        if (updating) return
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        if (verified) {
            if (headerTask != null) {
                headerTask!!.is_verify_phone = false
            }
            ToastHelper.showToast("手机号认证成功")
            checkBindAndWithdraw(false)
        } else {
            YiDunAuthUtil.getInstance().initAuth(
                activity!!
            ) { }
        }
    }

    // 展示随机提现弹窗
    fun showRandomTxDialog(
        activity: FragmentActivity?, fragment: Fragment?, headerTask: MainHeaderTaskBean?,
        resultCallback: ((Int) -> Unit)?
    ) {
        // Does nothing without both an activity and a task; a new resultCallback is stored only
        // when the activity or fragment changed, so the same host keeps its earlier callback.
        if (activity == null) {
            return
        }
        if (headerTask == null) {
            return
        }
        updating = true

        if (this.activity != activity) {
            this.activity = activity
            this.fragment = fragment
            this.resultCallback = resultCallback
            //重新初始化绑定与认证
            attachAndInit(true)
        } else if (this.fragment != fragment) {
            this.fragment = fragment
            this.resultCallback = resultCallback
            attachAndInit(false)
        }

        updating = false

        // The task is stored after re-attaching, and isSecondAttempt is reset so each dialog
        // begins at the first attempt.
        this.headerTask = headerTask
        // 是不是二次验证
        isSecondAttempt = false
        // Mode 1 leads to the account dialog and then the reward ad; any other mode reports 1.
        randomTxDialog = HomeRandomTxDialog.show(
            activity,
            headerTask.money
        ) { randomTxMode ->
            if (randomTxMode == 1) {
                EnterAccountDialog.show(this.activity!!, this.headerTask?.money.toString()) {
                    showAd(1082)
                }
            } else {
                this.resultCallback?.invoke(1)
            }
        }
    }

    /**
     * The 5000 type and the code passed here are the same values onContinueEvent matches to resume
     * the flow.
     */
    private fun showAd(rewardVideoCodeId: Int) {
        RewardVideoPresenter.showRewardVideo(activity, 5000, rewardVideoCodeId, "", "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(continueEvent: ContinueEvent?) {
        // Ignores the event when the activity is missing, finishing or destroyed, so no dialogs
        // open on a dead screen.
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            return
        }
        if (continueEvent == null) return
        // Matches the type and code that showAd passes to RewardVideoPresenter, so finishing that ad resumes
        // the checks without the captcha.
        if (continueEvent.getType() == 5000) {
            if (continueEvent.getCode() == 1082) {
                checkBindAndWithdraw(false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(userVerityEvent: UserVerityEvent?) {
        // Any non-null event counts as completed verification; it clears the phone flag and
        // re-runs the checks.
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        if (userVerityEvent != null) {
            if (headerTask != null) {
                headerTask!!.is_verify_phone = false // 认证完成后重置
            }
            checkBindAndWithdraw(false)
        }
    }

    /**
     * The token and access code are not used; any failure sends the user to the message-auth page.
     */
    fun onAuthFailed(token: String?, accessCode: String?) {
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        // 跳转至认证页面
        openMessageAuth()
    }

    /**
     * Null values are sent as empty strings; the answer arrives through the phone-verify observer.
     */
    fun onAuthSuccess(token: String?, accessCode: String?) {
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        viewModel.verifyPhone(
            token ?: "",
            accessCode ?: ""
        )
    }

    /**
     * Setting isBind_zfb lets the re-entered check move on to the phone step.
     */
    override fun onBindAlipaySuccess() {
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        ToastHelper.showToast("绑定支付宝成功")
        if (headerTask != null) {
            headerTask!!.isBind_zfb = true
        }
        checkBindAndWithdraw(false)
    }

    /**
     * Re-shows the same bind dialog so the user can retry; no result is sent to resultCallback.
     */
    override fun onBindAlipayFailed(str: String) {
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        if (bindPayDialog != null) {
            bindPayDialog!!.show()
        }
        ToastHelper.showToast("绑定支付宝失败")
    }

    /**
     * The constructor is private, so instances come through the SingletonHolder factory; viewModel
     * is created lazily on first use and shared by every caller.
     */
    companion object : SingletonHolder<HomeRandomTxHelper>({ HomeRandomTxHelper() }) {
        private val viewModel by lazy { HomeRandomTxViewModel() }
    }
}
