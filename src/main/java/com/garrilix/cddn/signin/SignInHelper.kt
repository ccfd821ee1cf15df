/*
 * Runs a daily sign-in cash-out flow for one activity or fragment at a time. The flow shows the
 * sign-in dialog, optionally puts a reward ad or an RTA step first, then clears the Alipay
 * binding, phone verification and captcha gates in that order, and finally sends a two-round
 * withdraw through the shared SignInViewModel. Results come back through view-model LiveData
 * observed in initObserver, and through EventBus events. Each step either reruns verifyAndWithdraw
 * or ends the flow through resultCallback. Because the dailyGold flags are cleared as each gate
 * passes, a rerun skips the gates already done.
 */
package com.garrilix.cddn.signin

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
import com.garrilix.cddn.ui.dialog.BindPayTypeDialog
import com.garrilix.cddn.ui.dialog.ConfirmSignInDialog
import com.garrilix.cddn.ui.dialog.EnterAccountDialog
import com.garrilix.cddn.ui.dialog.NewTwoWithdrawSuccessDialog
import com.garrilix.common.app.AppConfig
import com.garrilix.common.auth.yidun.YiDunAuthUtil
import com.garrilix.common.bean.NewSignInResultBean
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.event.AdPositions
import com.garrilix.common.event.SignCalendarRemindEvent
import com.garrilix.common.event.WatchVideoEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.model.ConfigModel
import com.garrilix.common.reference.KWeakReference
import com.garrilix.common.utils.RouterHelper
import com.garrilix.walk.dialogk.KNewSignInTaskDialog
import com.garrilix.walk.utils.TaskDispatcher
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdHelper
import unnamed.AdLogger
import unnamed.AlipayBindCallback
import unnamed.DialogHelper
import unnamed.SingletonHolder

/**
 * The constructor is private, so instances come only from the companion's SingletonHolder. The
 * helper is also the AlipayBindCallback handed to DialogHelper in bindHost.
 */
class SignInHelper private constructor() : AlipayBindCallback {

    private val tag = SignInHelper::class.java.simpleName

    //sign in process
    private var isSecondRound = false
    /**
     * Holds the last data given to showSignupDialog. onBindSuccess sets its bind_ali to true so
     * the next verifyAndWithdraw skips the binding dialog.
     */
    private var signInData: SignInDataHomeBean? = null

    private var bindPayDialog: BasePopupView? = null
    /**
     * Receives 2 only when the second withdraw round returns a result. Every other ending passes
     * 1, including already signed, dialog closed, binding declined, captcha closed and the
     * calendar step.
     */
    private var resultCallback: ((Int) -> Unit)? = null
    /**
     * True only while showSignupDialog rebinds observers. LiveData can deliver its stored value
     * synchronously during observe when the owner is already started, and the observer methods
     * return early on this flag so stale view-model values are not replayed.
     */
    private var isBusy = false

    // sign in dialog
    private var activity: FragmentActivity? by KWeakReference()
    /**
     * Whether this is null decides which permission launcher requestPermission uses and which
     * lifecycle owner initObserver observes with.
     */
    private var fragment: Fragment? by KWeakReference()
    private var lifecycleOwner: LifecycleOwner? by KWeakReference()
    private var signupDialog: BasePopupView? = null
    /**
     * The day entry picked in the sign-in dialog. Its jlsp_num, is_verify_phone and
     * is_verify_captcha flags are cleared as each gate passes, and verifyAndWithdraw does nothing
     * while it is null.
     */
    private var dailyGold: SignInDataHomeBean.DailyGold? = null
    /**
     * Set by the success dialog's remind choice and consumed by onSignCalendarRemindEvent.
     */
    private var calendarPending = false


    //yidun captcha
    private var captchaListener : CaptchaListener? = null

    // utilities
    private var dialogHelper: DialogHelper? = null

    //permission
    private var activityPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Only one of the two launchers is registered, depending on whether initPermission got a
     * fragment. requestPermission chooses by the same fragment test, so a mismatch leaves a null
     * launcher and nothing is requested.
     */
    private var fragmentPermissionLauncher: ActivityResultLauncher<Array<String>>? = null



    /**
     * Must run before the host reaches STARTED, because registerForActivityResult throws after
     * that. A non-null fragment registers on the fragment; otherwise the activity is used.
     */
    @SuppressLint("CheckResult")
    fun initPermission(activity: FragmentActivity, fragment: Fragment?) {
        when (fragment) {
            null -> {
                activityPermissionLauncher = activity.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(),
                    ::onActivityPermissionResult
                )
            }
            else -> {
                fragmentPermissionLauncher = fragment.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(),
                    ::onFragmentPermissionResult
                )
            }
        }
    }


    /**
     * Fallback route taken when one-tap phone verification returns an empty token or access code.
     * onUserVerityEvent later clears the phone flag and resumes the flow.
     */
    private fun openMessageAuth() {
        RouterHelper.navigate("/b_walk_feed/MessageAuthActivity")
    }

    /**
     * Shows the binding dialog again so the user can retry or decline.
     */
    override fun onBindSignInFail(msg: String) {
        if (activity?.isDestroyed == true) return
        bindPayDialog?.show()
        ToastHelper.show("绑定支付宝失败")
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initYiDunAuth() {
        YiDunAuthUtil.instance.initAuth(activity!!) {}
    }

    /**
     * Null token or access code is sent as an empty string.
     */
    fun onVerifySuccess(token: String?, accessCode: String?) {
        if (activity?.isDestroyed == true) return
        vm.verifyPhone(token ?: "", accessCode ?: "")
    }

    fun onVerifyFailed(token: String?, accessCode: String?) {
        if (activity?.isDestroyed == true) return
        openMessageAuth()
    }

    /**
     * The view model lives in the companion, so it is one lazily created instance per process,
     * shared by every host the helper is bound to.
     */
    companion object : SingletonHolder<SignInHelper>(::SignInHelper) {
        private val vm by lazy { SignInViewModel() }
    }

    /**
     * Rebinds only when the host changes. A new activity stores activity, fragment and callback
     * and rebuilds DialogHelper and YiDun auth. A new fragment on the same activity only swaps
     * fragment, callback and observers. When both match, the earlier callback stays in place and
     * the new callback is not stored.
     */
    fun showSignupDialog(activity: FragmentActivity?,fragment: Fragment?, data: SignInDataHomeBean?,callback: ((Int) -> Unit)?) {
        if (activity == null) return
        isBusy = true
        val noRecreate = this.activity == activity
        if (!noRecreate) {
            this.activity = activity
            this.fragment = fragment
            resultCallback = callback
            bindHost(true)
        } else if(this.fragment != fragment){
            this.fragment = fragment
            resultCallback = callback
            bindHost(false)
        }
        isBusy = false

        signInData = data
        // An already-finished sign-in ends at once with 1, and no dialog is shown.
        if (data?.signed_finish == true){
            resultCallback?.invoke(1)
            return
        }
        // Only the first entry flagged is_today is checked. If its is_signed is 1, the flow ends
        // with 1.
        val dayGoldList = data?.daily_gold?.filter { it.is_today }
        if (dayGoldList != null && dayGoldList.isNotEmpty() && dayGoldList[0].is_signed == 1){
            resultCallback?.invoke(1)
            return
        }
        // With null data this returns before any dialog is shown and without invoking the
        // callback. The first lambda handles the sign action; the trailing one handles closing the
        // dialog.
        signupDialog = XPopup.Builder(this.activity!!).asCustom(KNewSignInTaskDialog(this.activity!!,data ?: return,{
            isSecondRound = false
            dailyGold = it
            // A reward step is needed only when jlsp_num is exactly 1. Example: jlsp_num 0 goes
            // straight to verifyAndWithdraw(false).
            val needsReward = dailyGold != null  && dailyGold?.jlsp_num == 1
            if (needsReward){
               // A missing config counts as 1, so ads are on. A value of 0 or below skips the
               // reward step and withdraws directly.
               val rewardEnabled = (ConfigModel.config?.ad_cddn_list?.cddn_ad_qdlxjtc ?: 1) > 0
                if (rewardEnabled){
                    // The RTA route runs only when the RTA cash-out has not happened yet and the
                    // switch is on. Its continuation then depends on the rtaChanged observer,
                    // onRtaChanged, which shows the account dialog.
                    if (!ConfigModel.config.isRta_is_tx() && ConfigModel.config.isZfb_rta_switch()){
                        vm.startRtaSignIn()
                    }else{
                        showEnterAccountDialog(dailyGold?.money.toString())
                    }
                    return@KNewSignInTaskDialog
                }
            }
            // Starts the first withdraw round with the captcha gate skipped.
            verifyAndWithdraw(false)
        }){
            // Close mode 1 (also the default) plays ad 24002 first. The flow ends with 1 whether
            // the ad succeeds or fails.
            val mode = ConfigModel.config?.ad_cddn_list?.cddn_ad_gbqdtc ?: 1
            if (mode == 1){
                AdHelper.showAd(this.activity, 24002, onSuccess = {
                    resultCallback?.invoke(1)
                }, onFail = {
                    resultCallback?.invoke(1)
                })
            }else{
                resultCallback?.invoke(1)
            }
        }).show()
    }

    /**
     * Gates are checked in order: Alipay binding, then phone verification, then the withdraw. Each
     * gate returns early and reruns this method once satisfied, so every rerun starts from the
     * first unmet gate.
     */
    internal fun verifyAndWithdraw(force: Boolean = false) {
        if (dailyGold == null) return
        // Only an explicit false shows the binding dialog; null bind_ali passes through to the
        // next gate.
        if (signInData?.bind_ali == false) {
            if (activity == null) return
            // 检查是否绑定支付宝
            bindPayDialog = BindPayTypeDialog.show(activity!!) { bind ->
                bindPayDialog?.dismiss()
                // Choosing to bind hands off to DialogHelper. The outcome comes back through
                // onBindSuccess or onBindSignInFail.
                if (bind) {
                    dialogHelper?.withdraw()
                } else {
                    // Declining asks for confirmation. Confirming ends the flow with 1; cancelling
                    // shows the binding dialog again.
                    ConfirmSignInDialog.show(activity!!) {
                        if (it) {
                            bindPayDialog?.dismiss()
                            resultCallback?.invoke(1)
                        } else {
                            bindPayDialog?.show()
                        }
                    }
                }
            }
            return
        }

        // Phone verification continues asynchronously. The flow resumes when onPhoneVerifyChanged
        // or onUserVerityEvent clears is_verify_phone.
        if (dailyGold?.is_verify_phone == true) {
            verifyPhoneNumber()
            return
        }

        requestWithdraw(force)
    }


    /**
     * Does nothing once the activity is destroyed, so a late callback cannot start the permission
     * request.
     */
    private fun verifyPhoneNumber() {
        if (activity?.isDestroyed == true) return

        requestPermission()
    }


    @SuppressLint("UseRequireInsteadOfGet")
    private fun requestPermission() {

        var permission: String = "android.permission.READ_PHONE_STATE"
        val permissions: MutableList<String> = ArrayList()
        if(activity == null){
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = "android.permission.READ_PHONE_NUMBERS"
        }
        try {
            val permissionState: Int = ContextCompat.checkSelfPermission(activity!!, permission)
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        // With the permission already granted, one-tap authentication runs at once. Otherwise the
        // result handlers below run it after the permission dialog.
        if (permissions.isEmpty()) {
            YiDunAuthUtil.instance.authenticate { token, accessCode ->
                when {
                    // An empty token or accessCode counts as failure and opens the SMS auth
                    // screen.
                    token.isEmpty() || accessCode.isEmpty() -> onVerifyFailed(token, accessCode)
                    else -> onVerifySuccess(token, accessCode)
                }
            }
        } else {
            // Launching from the fragment's launcher when a fragment is bound matches how
            // initPermission registered it.
            when(fragment){
                null -> activityPermissionLauncher?.launch(permissions.toTypedArray())
                else -> fragmentPermissionLauncher?.launch(permissions.toTypedArray())
            }
        }
    }

    /**
     * On failure, YiDun auth is initialized again and the flow waits, with no callback invoked.
     */
    private fun onPhoneVerifyChanged(success: Boolean) {
        if (isBusy) return
        if (activity?.isDestroyed == true) return
        if (success) {
            dailyGold?.is_verify_phone = false
            ToastHelper.show("手机号认证成功")
            verifyAndWithdraw(false)
        } else {
            YiDunAuthUtil.instance.initAuth(activity!!) {}
        }
    }

    /**
     * A null result is ignored. A non-null one clears the captcha flag, so the rerun withdraws
     * with force false and cannot loop back into the captcha.
     */
    private fun onCaptchaVerified(result: YiDunVerifyBean.Result?) {
        if (isBusy) return
        if (activity?.isDestroyed == true) return
        if (result == null) return
        dailyGold?.is_verify_captcha = false
        verifyAndWithdraw(false)
    }

    /**
     * When the server marks the captcha as run out, the captcha instance is destroyed. A non-empty
     * text is shown as a toast, and the flow is not ended here.
     */
    private fun onCaptchaVerifyError(error: YiDunVerifyErrorBean.Result?) {
        if (isBusy) return
        if (activity?.isDestroyed == true) return
        error ?: return
        if (error.captcha_verify_out == true){
            try {
                Captcha.getInstance().destroy()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(error.captcha_verify_out_text)){
            ToastHelper.show("${error.captcha_verify_out_text}")
        }
    }

    /**
     * force is true only on the second round, from onSignInResult, so the captcha can appear only
     * before the second withdraw.
     */
    private fun requestWithdraw(force: Boolean) {

        if(force && dailyGold != null && dailyGold?.is_verify_captcha == true){
            startCaptcha()
            return
        }

        // During an unfinished RTA cash-out the amount is fixed at 1. Example: a day worth 0.3
        // still sends "1.0". Otherwise a missing dailyGold sends "0.0". A null withdraw_id is sent
        // as the string "null" by Kotlin's toString.
        val amount : Float = if(!ConfigModel.config.isRta_is_tx() && vm.rtaChanged.value == true && ConfigModel.config.isZfb_rta_switch()){
            1f
        }else{
            dailyGold?.money ?: 0f
        }

        // The last argument is "1" for the first withdraw request and "2" once the first result
        // has set isSecondRound.
        vm.withdraw(dailyGold?.type ?: "",amount.toString(),
            dailyGold?.withdraw_id.toString(),"2", if(!isSecondRound){
                "1"
            }else{
                "2"
            }
        )

    }

    /**
     * Nothing is shown when captcha_id is empty, and in that case the flow neither withdraws nor
     * ends.
     */
    private fun startCaptcha() {
        AppConfig.isCaptchaShowing = true
        // The listener is created once and reused across captcha runs. It reads dailyGold at
        // callback time, so it always uses the current day entry.
        if (captchaListener == null) {
            captchaListener = object : CaptchaListener {

                override fun onReady() {
                    AdLogger.log(tag, "YiDunVerify onReady")
                }

                override fun onValidate(result: String, validate: String, message: String) {
                    AdLogger.log(tag, "YiDunVerify result = $result validate = $validate msg = $message")
                    // A non-empty validate string is sent with the day's captcha_id to the view
                    // model. Its result returns through onCaptchaVerified or onCaptchaVerifyError.
                    if (!TextUtils.isEmpty(validate)) {
                        AdLogger.log(tag, "YiDunVerify 验证成功 ")
                        dailyGold?.let {  gold ->
                            vm.verifyCaptcha(validate, gold.captcha_id ?: "")
                        }

                    } else {
                        AdLogger.log(tag, "YiDunVerify 验证失败 ")
                        vm.resetCaptcha()
                    }
                }

                override fun onError(code: Int, message: String) {
                    AdLogger.log(tag, "YiDunVerify code = $code msg = $message")
                }

                override fun onClose(closeType: Captcha.CloseType) {
                    // Every close except automatic close after success ends the flow with 1,
                    // including the user closing it and the loading tip closing.
                    if(closeType != Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        resultCallback?.invoke(1)
                    }

                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        AdLogger.log(tag, "YiDunVerify onClose 用户关闭验证码 ")
                    } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        AdLogger.log(tag, "YiDunVerify onClose 校验通过，流程自动关闭 ")
                    } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        AdLogger.log(tag, "YiDunVerify onClose loading关闭")
                    }
                }
            }
        }

        dailyGold?.let { gold ->
            if (!TextUtils.isEmpty(gold.captcha_id)) {
                // verify_mode is compared with the enum name, for example "MODE_CAPTCHA". Any
                // other value, including null, selects the intelligent no-sense mode.
                val isModeCaptcha = CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == gold.verify_mode
                AdLogger.log(tag, "YiDunVerify captchaId = ${gold.captcha_id} isModeCaptcha = $isModeCaptcha")
                val config = CaptchaConfiguration.Builder()
                    .captchaId(gold.captcha_id)
                    .size("small")
                    .mode(
                        if (isModeCaptcha) {
                            CaptchaConfiguration.ModeType.MODE_CAPTCHA
                        } else {
                            CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
                        }
                    )
                    .listener(captchaListener)
                    .timeout(10000)
                    .debug(AppConfig.isDebug)
                    .build(activity)

                Captcha.getInstance()
                    .init(config)
                    .validate()
            }
        }
    }

    /**
     * After the user confirms the account, the reward ad step runs. Every success path clears
     * jlsp_num and resumes verifyAndWithdraw.
     */
    private fun showEnterAccountDialog(money: String) {
        if (activity == null) return
        EnterAccountDialog.show(activity!!, money) {
            // Same config key as the gate in showSignupDialog, defaulting to 1. Here it picks the
            // ad kind rather than on/off.
            val mode = ConfigModel.config?.ad_cddn_list?.cddn_ad_qdlxjtc ?: 1
            when(mode){
                // Mode 1 has no callback here. Completion arrives as a WatchVideoEvent with
                // position SIGN_IN_VIDEO, handled by onWatchVideoEvent.
                1 -> AdHelper.showRewardVideo(activity, RewardVideoParam().apply {
                    position = AdPositions.SIGN_IN_VIDEO
                    type = 20010
                })
                // In modes 2 and 3 the flow continues only on ad success; a failed ad leaves it
                // waiting.
                2 -> AdHelper.showRewardAd(activity, 24002,onAdSuccess = {
                    dailyGold?.jlsp_num = 0
                    verifyAndWithdraw(false)
                })
                3 -> AdHelper.showAd(activity, 24002,onSuccess = {
                    dailyGold?.jlsp_num = 0
                    verifyAndWithdraw(false)
                })
                else -> {
                    // Any other mode, for example 0 reached through onRtaChanged, skips the ad.
                    dailyGold?.jlsp_num = 0
                    verifyAndWithdraw(false)
                }
            }
        }
    }

    /**
     * Declining the reminder ends the flow with 1. Accepting sets calendarPending and dispatches
     * the sign-remind task; the flow then ends in onSignCalendarRemindEvent.
     */
    private fun showWithdrawSuccessDialog(money: String, type: Int, withdrawType: Int = 0) {
        NewTwoWithdrawSuccessDialog.show(activity!!,money,1,type,withdrawType){
            if(!it){
                resultCallback?.invoke(1)
            }else{
                calendarPending = it
                TaskDispatcher().dispatch(TaskDispatcher.TASK_SIGN_REMIND,activity!!,fragment,true)
            }
        }
    }


    /**
     * Withdraw runs in two rounds. On the first result, isSecondRound becomes true and
     * verifyAndWithdraw(true) runs, which may show the captcha. Only the second result finishes
     * the sign-in. A null result in either round reports 1.
     */
    private fun onSignInResult(data : NewSignInResultBean?) {
        // Dropped while observers rebind, so a value replayed from the shared view model is not
        // treated as a fresh result.
        if (isBusy) return
        if (activity?.isDestroyed == true) return
        when (isSecondRound) {
            false -> {
                // A null first result leaves isSecondRound false and ends the flow, so the next
                // attempt starts again from round one.
                isSecondRound = data != null
                when (data) {
                    null -> resultCallback?.invoke(1)
                    else -> verifyAndWithdraw(true)
                }
            }

            true -> {
                when (data) {
                    null -> {
                        resultCallback?.invoke(1)
                        val message = ""
                        if (message.isNotEmpty()) {
                            ToastHelper.show(message)
                        }
                    }

                    else -> {

                        // The sign-in dialog closes and 2 is reported before the success dialog
                        // opens.
                        signupDialog?.dismiss()
                        resultCallback?.invoke(2)


                        // Type 4 is chosen on day 7 or when the task checker is ready for this
                        // activity; otherwise 0 is used.
                        val type = when {
                            dailyGold?.day == 7 -> 4
                            TaskDispatcher.checker.isReady(activity!!) -> 4
                            else -> 0
                        }

                        dailyGold?.is_signed = 1

                        // A 1-yuan result during RTA marks the RTA cash-out as done. After that
                        // the RTA branches in showSignupDialog, requestWithdraw and onRtaChanged
                        // are no longer taken.
                        if ((data.money?.toFloat() == 1f) && vm.rtaChanged.value == true) {
                            ConfigModel.config.setRta_is_tx(true)
                        }

                        showWithdrawSuccessDialog("${data.money}", type, 0)
                    }

                }

            }

        }
    }

    /**
     * Shows the account dialog with the amount to display. During an unfinished RTA it uses
     * rta_money, or 1 when that is missing; otherwise it uses the day's money, which prints as
     * "null" when dailyGold is null.
     */
    private fun onRtaChanged(rta: Boolean) {
        if (isBusy) return
        if (activity?.isDestroyed == true) return
        val config = ConfigModel.config

        val money = when {
            rta && config != null && !config.isRta_is_tx() -> config.rta_money ?: 1f

            else -> dailyGold?.money
        }

        showEnterAccountDialog(money.toString())
    }

    /**
     * Marking bind_ali true before rerunning lets verifyAndWithdraw move past the binding gate.
     */
    override fun onBindSuccess() {
        if (activity?.isDestroyed == true) return
        ToastHelper.show("绑定支付宝成功")
        signInData?.bind_ali = true
        verifyAndWithdraw(false)
    }

    /**
     * Only a new activity rebuilds DialogHelper and YiDun auth, since both are created from the
     * activity. Observers are rebuilt on every rebind.
     */
    private fun bindHost(newActivity: Boolean? = true) {
        if(newActivity == true){
            dialogHelper = DialogHelper(activity,this)
            initYiDunAuth()
        }
        initObserver()
    }

    /**
     * Observers are first removed from the previous owner, then added to the new one, so the same
     * callbacks are never registered twice.
     */
    private fun initObserver() {
        val owner = lifecycleOwner

        if (owner != null) {
            with(vm) {
                signInResult.removeObservers(owner)
                phoneVerified.removeObservers(owner)
                captchaVerified.removeObservers(owner)
                captchaError.removeObservers(owner)
                rtaChanged.removeObservers(owner)
            }
        }

        // Fragments use viewLifecycleOwner, which throws if the fragment's view does not exist. A
        // fragment must therefore be passed while its view is alive.
        val newOwner = when (fragment) {
            null -> activity
            else -> fragment?.viewLifecycleOwner
        }
        lifecycleOwner = newOwner
        if (newOwner == null) return

        with(vm) {
            // These five handlers are the only way view-model results re-enter the flow.
            signInResult.observe(newOwner, this@SignInHelper::onSignInResult)
            phoneVerified.observe(newOwner, this@SignInHelper::onPhoneVerifyChanged)
            captchaVerified.observe(newOwner, this@SignInHelper::onCaptchaVerified)
            captchaError.observe(newOwner,this@SignInHelper::onCaptchaVerifyError)
            rtaChanged.observe(newOwner,this@SignInHelper::onRtaChanged)
        }

    }

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    //***********************************************   Permission ***********************************************
    private fun onActivityPermissionResult(map: Map<String, @JvmSuppressWildcards Boolean>) {
        // The grant map is not read, so authentication runs whether or not the permission was
        // granted; an empty token or code falls back to SMS auth.
        YiDunAuthUtil.instance.authenticate { token, accessCode ->
            when {
                token.isEmpty() || accessCode.isEmpty() -> onVerifyFailed(token, accessCode)
                else -> onVerifySuccess(token, accessCode)
            }
        }
    }

    private fun onFragmentPermissionResult(map: Map<String,@JvmSuppressWildcards Boolean>){
        YiDunAuthUtil.instance.authenticate { token, accessCode ->
            when {
                token.isEmpty() || accessCode.isEmpty() -> onVerifyFailed(token, accessCode)
                else -> onVerifySuccess(token, accessCode)
            }
        }
    }
    //***********************************************   Permission End **********************************************

    //***********************************************   EventBus *************************************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchVideoEvent(event: WatchVideoEvent?) {
        if (activity?.isDestroyed == true) return
        val position = event?.position
        // Only the sign-in video position counts. It clears the reward requirement and resumes the
        // withdraw gates.
        if (position != null && position == AdPositions.SIGN_IN_VIDEO) {
            signupDialog?.dismiss()
            dailyGold?.jlsp_num = 0
            verifyAndWithdraw(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent?) {
        if (activity?.isDestroyed == true) return
        // Any non-null event is treated as a completed phone verification, and the withdraw gates
        // run again.
        if (event != null) {
            dailyGold?.is_verify_phone = false
            verifyAndWithdraw(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignCalendarRemindEvent(event: SignCalendarRemindEvent?) {
        if (activity?.isDestroyed == true) return
        // calendarPending limits this to a request started by the success dialog and clears it, so
        // only the first matching event is handled. A failed add ends the flow too, without the toast.
        if (event != null && calendarPending) {
            calendarPending = false
            if (event.isSuccess) ToastHelper.show("已成功添加至日历")
            resultCallback?.invoke(1)
        }
    }
    //***********************************************   EventBus End *************************************************************
}
