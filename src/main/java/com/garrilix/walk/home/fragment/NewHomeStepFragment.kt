/*
 * Runs the step-counter home screen. It hosts the view built by HomeStepPresenter, reacts to many
 * EventBus events with reward dialogs, interstitial ads and guide steps, and drives two withdraw
 * flows. Gold and sign dialogs pass through a FIFO queue (dialogQueue and currentDialog) that
 * shows one at a time and holds new ones while instance state is saved. Withdraw state lives in
 * shared fields: withdrawSource picks between the money-bag info (withdrawMoneyInfo) and the daily
 * task (withdrawTaskBean). Each gate (account binding, captcha, phone check) returns early, and
 * its callback or event re-enters checkWithdraw or handleDayWithdraw for that source. onCreate
 * registers EventBus and the result launchers, onCreateView builds the presenters and adLoader
 * that most methods need, and onDestroy unregisters.
 */
package com.garrilix.walk.home.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.ad.msdk.presenter.InterAdPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.TaskWithdrawSuccessDialog
import com.garrilix.cddn.signin.SignInHelper
import com.garrilix.cddn.ui.dialog.NewTwoWithdrawSuccessDialog
import com.garrilix.cddn.viewmodel.HomeViewModel
import com.garrilix.common.app.AppConfig
import com.garrilix.common.app.AppManager
import com.garrilix.common.auth.yidun.YiDunAuthUtil
import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BaiYuanListBean
import com.garrilix.common.bean.walk.BaiYuanTKEvent
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.bean.walk.EventTaskClick
import com.garrilix.common.bean.walk.GoldCloseEvent
import com.garrilix.common.bean.walk.HomeGuideEvent
import com.garrilix.common.bean.walk.HomeRewardVideoTaskEvent
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeViewPageEvent
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.LmkHongBaoDoubleEvent
import com.garrilix.common.bean.walk.MainGuideEvent
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.MoneyWithDrawEvent
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.RefreshHomeEvent
import com.garrilix.common.bean.walk.RewardVideoBean
import com.garrilix.common.bean.walk.ShowCountDownDialogEvent
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.common.bean.walk.withDrawSuccessEvent
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.event.BackHomeShowCpEvent
import com.garrilix.common.event.CalendarRemindSubsidyEvent
import com.garrilix.common.event.CloseMessageAuthEvent
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.event.ContinueTaskEvent
import com.garrilix.common.event.GoldEvent
import com.garrilix.common.event.GuideNextEvent
import com.garrilix.common.event.HomeRandomEvent
import com.garrilix.common.event.HomeTabEvent
import com.garrilix.common.event.RecordTaskEvent
import com.garrilix.common.event.ShowCpEvent
import com.garrilix.common.event.SignInEvent
import com.garrilix.common.event.WithdrawResultEvent
import com.garrilix.common.event.YiDunPhoneVerifyEvent
import com.garrilix.common.event.YiDunVerifyEvent
import com.garrilix.common.helper.CacheHomeDataUtil
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.model.AppConfigHolder
import com.garrilix.common.utils.AdSwitchUtil
import com.garrilix.common.utils.DateFormatUtil
import com.garrilix.common.utils.DialogUtils
import com.garrilix.common.utils.NumberFormatUtil
import com.garrilix.common.utils.PermissionUtil2
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.common.utils.ToastViewUtil
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.R
import com.garrilix.walk.auth.activity.MessageAuthActivity
import com.garrilix.walk.dialog.AtmWithDrawAddKFDialogFragment
import com.garrilix.walk.dialog.BaseDialogFragment
import com.garrilix.walk.dialog.ChargeRewardHintDialog
import com.garrilix.walk.dialog.CountDownDialogFragment
import com.garrilix.walk.dialog.GoldDialogFragment
import com.garrilix.walk.dialog.HelpDialogFragment
import com.garrilix.walk.dialog.HomeRtaWithdrawDialog
import com.garrilix.walk.dialog.MoneyWithdrawDialogFragment
import com.garrilix.walk.dialog.NewBYHongBaoDialogFragment
import com.garrilix.walk.dialog.NewLmkGoldResultDialogFragment
import com.garrilix.walk.dialog.NewLmkHongbaoDialogFragment
import com.garrilix.walk.dialog.NewYunDongRedDialogFragment
import com.garrilix.walk.dialog.RandomTxGoldDialog
import com.garrilix.walk.dialog.RedPackAnswerDialogFragment
import com.garrilix.walk.dialog.ShowGoldDialogFragment
import com.garrilix.walk.dialog.ShowSignGoldDialogFragment
import com.garrilix.walk.dialog.TxGuideDialogFragment
import com.garrilix.walk.dialog.WithdrawSelectDialogFragment
import com.garrilix.walk.guide.GuideHomeHelper
import com.garrilix.walk.guide.GuideMainUtils
import com.garrilix.walk.home.activity.AtmWithDrawActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.activity.InnerSplashActivity
import com.garrilix.walk.home.activity.NewWithDrawDataActivity
import com.garrilix.walk.home.model.FloatingHbModel
import com.garrilix.walk.home.model.HomeRewardVideoModel
import com.garrilix.walk.home.presenter.HomeRandomTxHelper
import com.garrilix.walk.home.presenter.HomeStepPresenter
import com.garrilix.walk.home.presenter.HongBaoTxPresenter
import com.garrilix.walk.plays.activity.HbyActivity
import com.garrilix.walk.plays.activity.RedEnvelopesActivity
import com.garrilix.walk.utils.ChargeUtil
import com.garrilix.walk.utils.DateUtil
import com.garrilix.walk.utils.TaskDispatcher
import com.garrilix.walk.utils.WithdrawTipHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActionRecorder
import unnamed.ActivityUtils
import unnamed.AdLogger
import unnamed.AdReporter
import unnamed.AliBindPresenter
import unnamed.AliBindView
import unnamed.CountDownListener
import unnamed.DataCallback
import unnamed.DensityUtil
import unnamed.EnergyModel
import unnamed.FragmentBackLiveData
import unnamed.GoldBeanCallback
import unnamed.HandlerUtil
import unnamed.HomeDialogView
import unnamed.LoadDataListener
import unnamed.PopupCallback
import unnamed.RequestCallback
import unnamed.SafeRunnable
import unnamed.SpHelper
import unnamed.UserManager
import unnamed.WxBindPresenter
import unnamed.WxBindView
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue

/**
 * 计步器首页
 */
class NewHomeStepFragment : BaseFragment(), LoadDataListener<Long>, HomeDialogView, WxBindView, GoldBeanCallback,
    AliBindView, CountDownListener {
    /**
     * Used both as the log tag and as the tag under which queued dialogs are added to
     * childFragmentManager.
     */
    private val tag = "HomeStepFragment"
    /**
     * Set in onSaveInstanceState and cleared in onResume and onViewStateRestored. While it is
     * true, addDialogToFifoShow only queues and countdown events are ignored, because
     * FragmentManager rejects a dialog commit after state has been saved.
     */
    private var isOnSaveStatus = false
    /**
     * Each dialog field holds one instance that is created on first use and reused later; the show
     * methods open it again only when it is not already showing.
     */
    private var lmkHongbaoDialog: NewLmkHongbaoDialogFragment? = null
    private var yunDongRedDialog: NewYunDongRedDialogFragment? = null
    private var redPackDialog: RedPackAnswerDialogFragment? = null
    private var txGuideDialog: TxGuideDialogFragment? = null
    private var helpDialog: HelpDialogFragment? = null
    private var countDownDialog: CountDownDialogFragment? = null
    private var moneyWithdrawDialog: MoneyWithdrawDialogFragment? = null
    private var withdrawSelectDialog: WithdrawSelectDialogFragment? = null

    /**
     * Filled from successful home GoldEvents and passed to GoldDialogFragment. Once eventType
     * becomes "index_videoInstall", onGoldEventEvent stops overwriting both fields.
     */
    private var eventId: String? = null
    private var eventType: String? = null
    /**
     * Captured in onCreateView. Most methods null-check it, but several use !!, so they depend on
     * onCreateView having run with an attached activity.
     */
    private var hostActivity: FragmentActivity? = null

    /**
     * Created in onCreateView with this fragment as its view, dialog and gold callbacks, so nearly
     * every presenter call here is a no-op before then.
     */
    private var homePresenter: HomeStepPresenter? = null
    private var wxBindPresenter: WxBindPresenter? = null
    private var aliBindPresenter: AliBindPresenter? = null
    private var hongBaoTxPresenter: HongBaoTxPresenter? = null
    private var signInData: SignInDataHomeBean? = null
    /**
     * Set at the end of onCreateView; showInsertAdById dereferences it with !!, so that path needs
     * the view to have been created.
     */
    private var adLoader: InterAdPresenter? = null
    private var floatingHbModel: FloatingHbModel? = null
    /**
     * Lazy, so the view model is first built when observeHomeBean runs from onCreate.
     */
    private val homeViewModel by lazy { HomeViewModel() }
    private val signInHelper by lazy { SignInHelper.getInstance() }
    private val randomTxHelper by lazy { HomeRandomTxHelper.getInstance() }

    /**
     * SpHelper key counting granted charge rewards. onGoldSuccess adds one per reward and
     * onDialogDismiss uses it modulo getCdljb_cqp_num(); with a num of 3, the 3rd, 6th and 9th
     * reward dialogs trigger an interstitial on dismiss.
     */
    private val cdljbTimesKey = "CDLJB_TIMES_KEY"
    private var withdrawTaskBean: HomeTask.DataBean.ListBean? = null
    private var withdrawMoneyInfo: HomeWithdrawMoneyInfo? = null
    /**
     * Balance reported by a zero-threshold red packet; onGoldSuccess compares it to 0.01 (ali
     * bound) and 0.3 (wx bound) to decide whether to withdraw at once.
     */
    private var userMoney = 0.0
    /**
     * Stays -1 until handleDayWithdraw copies the task's rule_id; the second dayWithdraw call in
     * handleWithdrawStep reuses that stored value.
     */
    private var ruleId = -1
    private var withdrawType = -1 //提现方式  1 微信 2 支付宝
    /**
     * Reset to 1 by onRecordTask for each new daily withdraw; handleWithdrawStep moves it to 2
     * before the second request, and a captcha detour keeps it at 2.
     */
    private var withdrawStep: Int? = 1  // 1 点击提现   2 提现第二步
    /**
     * Value 3 is set by the tx guide dialog and is only consumed by onBindWxSuccess, which resets
     * it to -1 so the guide path runs once.
     */
    private var withdrawSource = -1 // 1 钱袋提现   2 每日提现   3 提现引导
    /**
     * Built on the first captcha run and reused; its callbacks read withdrawSource and the
     * withdraw beans when they fire, not when the listener was made.
     */
    private var captchaListener: CaptchaListener? = null
    /**
     * True from the end of onResume until onPause; the charge-limit toast in onGoldSuccess is
     * shown only while resumed.
     */
    private var isResumed = false
    private var baiYuanDialog: NewBYHongBaoDialogFragment? = null
    /**
     * onGoldEventEvent plays this ad instead of a gold dialog only when the event type is "ad" and
     * the id is non-empty; onGoldSuccess sets it to "", which counts as nothing pending.
     */
    private var pendingAdId: String? = null  // 存储待播放的广告ID
    private var energyOverPopup: BasePopupView? = null
    private var randomTxPopup: BasePopupView? = null
    /**
     * Per-instance flag for ad switch mode 2 in showInsertAd, which limits that mode to one
     * interstitial per fragment instance.
     */
    private var hasShownInsertAd = false
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var guideLauncher: ActivityResultLauncher<Intent>? = null
    private var withdrawLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Lets onResume call initImmersionBar once per instance.
     */
    private var isFirstResume = true
    /**
     * -1 means no timer. onBaiYuanTKEvent sets it to the current time, and onResume requests the
     * bai yuan data again once 30 minutes have passed while the user has neither joined nor
     * finished.
     */
    private var baiYuanTime = -1L
    /**
     * Counts gold dialogs closed without claiming; with switch value 1 every second close shows an
     * interstitial.
     */
    private var closeGoldCount = 0

    /**
     * Reset to true by onPause and onInvisible. The first onResume or onVisible that finds the
     * fragment visible consumes it to report homepg_ready and to restart the guide.
     */
    private var isFirstVisible = true

    private var guideFlag = false

    companion object {
        fun newInstance(): NewHomeStepFragment {
            return NewHomeStepFragment()
        }
    }

    /**
     * Pending dialogs in arrival order; currentDialog is the one handed to FragmentManager, or
     * null when the queue may advance.
     */
    private val dialogQueue: Queue<BaseDialogFragment> = LinkedList()
    private var currentDialog: BaseDialogFragment? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isOnSaveStatus = true
    }

    /**
     * Returns null while the presenter or its step view is missing. Callers compare the chained
     * results with == true or == false, so a null value matches neither test.
     */
    private fun getHomeUserInfo(): NewHomeMainUserInfo? {
        return homePresenter?.getStepView()?.getUserInfo()
    }

    /**
     * Gated by PermissionUtil2.canShowGoldDialog, then queued like every other gold dialog, so it
     * waits behind any dialog already showing.
     */
    private fun showShouQiGoldDialog(gold: String, qpgg: String, type: String, did: String) {
        if (isFragmentInvalid()) return
        if (PermissionUtil2.canShowGoldDialog()) {
            val dialog = ShowGoldDialogFragment.newInstance()
            dialog.setShouQiGold(gold, RefreshHomeEvent.POSITION_HOME_MAIN, type, qpgg, did)
            addDialogToFifoShow(dialog)
        }
    }

    /**
     * The popup is built once and reused. Its confirm action recovers energy and, on success,
     * continues with showGuideOrHome; a failed request does nothing further.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showEnergyOverDialog() {
        if (energyOverPopup == null) {
            val builder = DialogUtils.createBuilder(activity!!)
            builder.popupWidth(ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2px(40))
            val dialog = EnergyOverDialog(activity!!) {
                EnergyModel().recoverEnergy(RequestCallback({ showGuideOrHome() }, { }))
            }
            builder.asCustom(dialog)
            energyOverPopup = dialog
        }
        energyOverPopup?.show()
    }

    /**
     * 显示倒计时弹窗
     */
    private fun showCountDown(residueTime: Long, type: String) {
        // A second event while the countdown is still showing leaves the first residueTime on
        // screen; only a hidden dialog is shown again with the new values.
        if (hostActivity == null || hostActivity?.isFinishing == true || hostActivity?.isDestroyed == true || !isAdded) return
        if (!PermissionUtil2.canShowHintDialog()) {
            return
        }

        if (countDownDialog == null) {
            countDownDialog = CountDownDialogFragment.newInstance()
            countDownDialog?.showDialog(
                childFragmentManager, "CountDownFragment", residueTime, type
            )
        } else {
            if (!countDownDialog!!.isShowingDialog()) {
                countDownDialog!!.showDialog(
                    childFragmentManager, "CountDownFragment", residueTime, type
                )
            }
        }
        // The listener is set after every call, so the CountDownListener callbacks on this
        // fragment stay attached to the reused dialog.
        countDownDialog!!.setListener(this)
    }

    private fun showShowGoldDialog(gold: String, type: String = "运动界面弹窗", did: String) {
        if (isFragmentInvalid()) return
        if (PermissionUtil2.canShowGoldDialog()) {
            val dialog = ShowGoldDialogFragment.newInstance()
            dialog.setGold(gold, RefreshHomeEvent.POSITION_HOME_MAIN, false, type, did)
            addDialogToFifoShow(dialog)
        }
    }

    /**
     * Clearing currentDialog first makes addDialogToFifoShow treat nothing as showing, so the
     * queue head is shown at once even if an earlier dialog is still on screen.
     */
    private fun showGoldDialog(type: String, taskId: String, pkgName: String) {
        Log.e(tag, "showGoldDialog isVisible = $isFragmentVisible")
        if (hostActivity == null || hostActivity?.isFinishing == true || hostActivity?.isDestroyed == true || !isAdded) {
            Log.e(tag, "showGoldDialog return ")
            return
        }
        if (PermissionUtil2.canShowRedDialog()) {
            currentDialog = null
            val dialog = GoldDialogFragment.newInstance()
            // The last stored eventId is passed along, so the dialog carries whatever id the
            // latest home GoldEvent left in the field.
            dialog.setData(type, eventId, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN, "运动界面弹窗")
            addDialogToFifoShow(dialog)
        }
    }

    private fun showRewardVideo(adId: Int) {
        AdLogger.e(tag, "--showVideoAd--调用激励视频")
        // Shows the reward video at the given position through the presenter's static entry point,
        // passing 5000 and two empty strings as its extra arguments.
        RewardVideoPresenter.showRewardVideo(hostActivity, 5000, adId, "", "")
    }

    // 易盾验证码校验
    private fun showCaptchaVerify() {
        // The skip-splash flag is set before each bind or verify flow in this file that hands
        // control to another screen.
        AppConfig.app.setSkipSplash(true)
        if (captchaListener == null) {
            captchaListener = object : CaptchaListener {
                override fun onClose(closeType: Captcha.CloseType) {
                    AdLogger.d(tag, "Guide 8874 onClose 用户关闭验证码 ")
                    // Runs for every close type, including a successful one, so the guide always
                    // gets a chance to move on after the captcha window goes away.
                    checkMessageAuthGuide()
                    if (closeType === Captcha.CloseType.USER_CLOSE) {
                        AdLogger.d(tag, "YiDunVerify onClose 用户关闭验证码 ")
                    } else if (closeType === Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        AdLogger.d(tag, "YiDunVerify onClose 校验通过，流程自动关闭 ")
                    } else if (closeType === Captcha.CloseType.TIP_CLOSE) {
                        AdLogger.d(tag, "YiDunVerify onClose loading关闭")
                    }
                }

                override fun onReady() {
                    AdLogger.d(tag, "YiDunVerify onReady")
                }

                override fun onValidate(
                    result: String,
                    validate: String,
                    message: String
                ) {
                    AdLogger.d(tag, "YiDunVerify result = $result validate = $validate msg = $message")
                    // A non-empty validate string is sent back to the server for the second check
                    // using the captcha id of the current source; an empty one is reported through
                    // onCaptchaFail.
                    if (!TextUtils.isEmpty(validate)) {
                        AdLogger.d(tag, "YiDunVerify 验证成功 ")
                        //二次校验
                        if (withdrawSource == 1) {
                            if (withdrawMoneyInfo == null) return
                            homePresenter?.captchaVerify(
                                validate,
                                withdrawMoneyInfo?.getCaptcha_id().toString()
                            )
                        } else if (withdrawSource == 2) { // 2 is from every day
                            if (withdrawTaskBean == null) return
                            homePresenter?.captchaVerify(
                                validate,
                                withdrawTaskBean?.captcha_id ?: ""
                            )
                        }
                    } else {
                        //验证失败
                        AdLogger.d(tag, "YiDunVerify 验证失败 ")
                        homePresenter?.onCaptchaFail()
                    }
                }

                override fun onError(code: Int, msg: String) {
                    AdLogger.d(tag, "YiDunVerify code = $code msg = $msg")
                }
            }
        }
        // Both the captcha id and the mode come from the same source as the withdraw. Any source
        // other than 1 or 2 leaves the id empty, so no captcha is started.
        var captchaId: String? = ""
        var isModeCaptcha = false
        when (withdrawSource) {
            1 -> {
                // The mode is MODE_CAPTCHA only when the server's verify_mode string equals that
                // enum's name; any other value, including null, selects the no-sense mode.
                isModeCaptcha =
                    CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == withdrawMoneyInfo?.getVerify_mode()
                captchaId = withdrawMoneyInfo?.getCaptcha_id()
            }

            2 -> {
                isModeCaptcha =
                    CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == withdrawTaskBean?.verify_mode
                captchaId = withdrawTaskBean?.captcha_id
            }
        }

        if (!TextUtils.isEmpty(captchaId)) {
            AdLogger.d(tag, "YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha")
            val configuration = CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .mode(if (isModeCaptcha) CaptchaConfiguration.ModeType.MODE_CAPTCHA else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                .listener(captchaListener)
                .timeout(10000L)
                .debug(AppConfig.app.isDebug())
                .build(hostActivity)
            // The listener above receives the outcome; the captcha is given a 10 second timeout
            // and runs in debug mode only for debug builds.
            Captcha.getInstance().init(configuration).validate()
        }
    }

    /**
     * 展示广告后执行回调
     */
    private fun requestShowAdSafely(cb: Runnable?) {
        // Does nothing when adLoader is null. The callback runs from the ad listener, so it
        // depends on the loader firing that listener for position 1001.
        if (isDestroyedOrDetached()) return
        adLoader?.let {
            it.loadAd(hostActivity, 1001)
            it.setAdListener {
                cb?.run()
            }
        }
    }

    /**
     * 按任务规则跳转对应页面
     */
    fun handleTaskReward(taskBean: HomeTask.DataBean.ListBean?) {
        // Routes by rule_id: 1 opens an answer game, 2 switches to the video page, 3 opens
        // HbyActivity with the task URL, and 4 opens RedEnvelopesActivity; a null task or any
        // other id does nothing.
        if (isDestroyedOrDetached()) return
        when (taskBean?.rule_id) {
            1 -> {
                // For rule 1, status 1 switches tabs. Otherwise, with status 0 and 0 lives, the
                // energy dialog appears; status 2 opens AnswerQYActivity regardless of lives;
                // remaining cases open AnswerIdiomNewFragment.
                val bmCgStatus = taskBean.getBmCgStatus()
                if (bmCgStatus == 1) {
                    EventBus.getDefault().post(HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE))
                } else if ((bmCgStatus != 2) && (taskBean.lives <= 0) && !isDestroyedOrDetached()) {
                    showEnergyOverDialog()
                } else {
                    if (bmCgStatus != 2) {
                        val fragment = AnswerIdiomNewFragment()
                        BaseReplaceFragmentActivity.replaceFragment(fragment, activity)
                    } else {
                        activity?.startActivity(Intent(activity, AnswerQYActivity::class.java))
                    }

                }
            }
            2 -> {
                EventBus.getDefault().post(HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE))
            }
            3 -> {
                val intent = Intent(activity, HbyActivity::class.java)
                val mBundle = Bundle()
                mBundle.putString("url", taskBean.getUrl())
                mBundle.putString("Title", "")
                intent.putExtras(mBundle)
                activity?.startActivity(intent)
            }
            4 -> {
                val intent = Intent(activity, RedEnvelopesActivity::class.java)
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * The type argument is only for callers; every call reloads through the presenter in the same
     * way.
     */
    fun loadPageData(type: Int) {
        AdLogger.e("HomeStepView", "loadPageData--fragment")
        homePresenter?.loadData()
    }

    /**
     * 每日提现分步处理
     */
    fun handleWithdrawStep(isCallPay: Boolean, taskResultBean: WithdrawResult?) {
        // Called with each daily withdraw result. A null result ends the flow and hands control to
        // the guide; when isCallPay is false nothing more happens.
        if (isDestroyedOrDetached()) return
        if (taskResultBean == null) {
            Log.d(tag, "提现引导 111")
            checkMessageAuthGuide()
            return
        }
        if (isCallPay) {
            // Two-step protocol: the first response with step 1 moves withdrawStep to 2 and sends
            // dayWithdraw again with step "2"; the response to that second call refreshes the page
            // and shows the success dialog.
            val step = withdrawStep
            if (step != null && step == 1) {
                withdrawStep = 2
                // If a captcha is required, the second request waits for onYiDunVerifyEvent, which
                // re-enters handleDayWithdraw with withdrawStep already at 2.
                if (withdrawTaskBean?.is_verify_captcha == true) {
                    showCaptchaVerify()
                    return
                }
                homePresenter?.dayWithdraw(
                    withdrawType.toString(),
                    withdrawStep.toString(),
                    ruleId.toString(),
                    withdrawTaskBean?.money.toString()
                )
                return
            }
            if (step != null && step == 2) {
                if (isDestroyedOrDetached()) return
                homePresenter?.loadData()
                showWithdrawSuccessDialog(
                    money = "+${taskResultBean.getMoney()}",
                    txType = withdrawType,
                    type = taskResultBean.getType()
                )
            }
        }
    }

    private fun handleDayWithdraw(taskBean: HomeTask.DataBean.ListBean?) {
        // Picks the account type and handles binding before asking the server. withdrawType is
        // reset first, so a stale type from an earlier run is not reused.
        if (taskBean == null) return
        withdrawType = -1
        val isBindAli = getHomeUserInfo()?.getData()?.isBind_ali()
        val isBindWx = getHomeUserInfo()?.getData()?.isBind_wx()
        val money = taskBean.getMoney()
        Log.d(tag, "day withdraw onRecordTask 111   $isBindAli  $isBindWx  $money  ${Gson().toJson(taskBean)}")
        // With neither account bound, the amount decides which bind starts: 0.2 starts the ali
        // bind and 0.5 starts wx auth. The bind success callback updates the cached flag and calls
        // this method again.
        if (isBindAli == false && isBindWx == false) { //都未绑定
            AppConfig.app.setSkipSplash(true)
            if (money < 0.3) {
                aliBindPresenter?.bindAli()
            } else {
                wxBindPresenter?.requestWxAuth(GoldEvent.POSITION_DAY_WITHDRAW.toString())
            }
            return
        }
        // If only ali is unbound, amounts below 0.3 still require ali (type 2), while larger ones
        // use wx (type 1). If ali is bound, type 2 is chosen whatever the wx state; null user info
        // also ends here with type 2.
        if (isBindAli == false) {
            if (money < 0.3) {
                withdrawType = 2
                AppConfig.app.setSkipSplash(true)
                aliBindPresenter?.bindAli()
                return
            } else {
                withdrawType = 1
                if (getHomeUserInfo()?.getData()?.isBind_wx() == false) {
                    AppConfig.app.setSkipSplash(true)
                    wxBindPresenter?.requestWxAuth(GoldEvent.POSITION_DAY_WITHDRAW.toString())
                    return
                }
            }
        } else {
            withdrawType = 2
        }
        Log.d(tag, "day withdraw onRecordTask 101010   $isBindAli  $isBindWx  $money")
        // A required phone check runs first; onYiDunPhoneVerifyEvent clears is_verify_phone and
        // calls back in here.
        if (taskBean.is_verify_phone) {
            verifyPhone()
        } else {
            ruleId = taskBean.rule_id
            Log.d("每次任务提现", "$withdrawType  $withdrawStep  $ruleId  ${taskBean.money}")
            // Sends the current withdrawStep (1 for a fresh task), so handleWithdrawStep sees the
            // server's reply to step 1 next.
            homePresenter?.dayWithdraw(withdrawType.toString(), withdrawStep.toString(), ruleId.toString(), taskBean.money.toString())
        }
    }

    fun showInsertAd() {
        //判断插屏广告开关
        if (isFragmentInvalid()) return
        if (adLoader == null) return
        // The first call shows the charge reward hint instead and passes itself as the callback;
        // by the time the hint invokes it, the flag has been cleared and the ad check proceeds.
        if (SpHelper.getBoolean("KEY_CHARGE_REWARD_HINT", true)) {
            showChargeRewardHint(Runnable { showInsertAd() })
            return
        }
        val cddn = AppConfigHolder.appConfig.getAd_cddn_list()
        val cddnCpgg = cddn?.getCddn_ad_cdymcqpgg() ?: 0
        val timeStamp = SpHelper.getLong("cddn_ad_cdymcqpgg", 0L)
        // Switch 1 allows one interstitial per calendar day using the stored timestamp, switch 2
        // one per fragment instance, and any other value none. The timestamp is written for both
        // modes.
        val canShow = when (cddnCpgg) {
            1 -> timeStamp == 0L || !DateUtil.isToday(timeStamp)
            2 -> !hasShownInsertAd
            else -> false
        }
        if (!canShow) return
        SpHelper.putLong("cddn_ad_cdymcqpgg", System.currentTimeMillis())
        hasShownInsertAd = true
        AdLogger.d("NewUserToAds ", "---显示插屏广告---")
        adLoader!!.loadAd(hostActivity, 1001)
        adLoader!!.setAdListener { }
    }

    private fun showChargeRewardHint(callback: Runnable?) {
        val hostAct = hostActivity
        // Skips when the host activity is gone or the fragment is not added; a null callback
        // becomes an empty Runnable so the dialog always gets one.
        if (hostAct == null || hostAct.isFinishing || hostAct.isDestroyed || !isAdded) return
        val runnable = callback ?: Runnable { }
        if (PermissionUtil2.canShowHintDialog()) {
            // The flag is cleared only when the hint can be shown, so if canShowHintDialog is
            // false, showInsertAd keeps deferring to the hint on later calls.
            SpHelper.putBoolean("KEY_CHARGE_REWARD_HINT", false)
            val builder = XPopup.Builder(hostActivity)
            builder.hasShadowBg(false)
            // Back press and outside touch cannot close the popup, and it is destroyed on dismiss,
            // so each call builds a fresh one.
            builder.dismissOnBackPressed(false)
            builder.isDestroyOnDismiss(true)
            builder.autoOpenSoftInput(false)
            builder.isRequestFocus(false)
            builder.dismissOnTouchOutside(false)
            builder.popupWidth(ScreenUtils.getScreenWidth(hostActivity))
            val popup = ChargeRewardHintDialog(hostAct, runnable)
            builder.asCustom(popup)
            popup.show()
        }
    }

    private fun showGuideOrHome() {
        // A BmCg status of 1 routes to the charge guide, whose result lands in guideLauncher. Any
        // other status marks the home guide as shown, then either advances the guide or offers an
        // insert ad.
        val isBmCg = AppConfigHolder.appConfig?.getUserData()?.getBmCgStatus() == 1
        if (isBmCg) {
            hostActivity?.let {
                GuideHomeHelper.getInstance(it).showChargeGuide(guideLauncher)
            }
        } else {
            SpHelper.putBoolean("KEY_WALK_HOME_SHOW_GUIDE", true)
            if (GuideMainUtils.isInGuide()) {
                EventBus.getDefault().post(GuideNextEvent(true))
            } else {
                showInsertAd()
            }
        }
    }

    private fun openWithdrawPage(fromRandom: Boolean) {
        // Launched through withdrawLauncher so the result code decides the next step in onCreate;
        // the guide is re-enabled right after launching.
        val intent = Intent(hostActivity, AtmWithDrawActivity::class.java)
        intent.putExtra("from_guide", true)
        intent.putExtra("from_guide_random", fromRandom)
        withdrawLauncher?.launch(intent)
        GuideMainUtils.setGuideEnabled(true)
    }

    // 易盾一键验证手机号
    private fun verifyPhone() {
        // Without READ_PHONE_STATE, the permission is requested with code 1000 and the token fetch
        // moves to onRequestPermissionsResult. A token and access code that are both non-empty go
        // to phoneLogin; otherwise the SMS screen opens.
        val permissionArr = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(
                hostActivity!!,
                "android.permission.READ_PHONE_STATE"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionArr.add("android.permission.READ_PHONE_STATE")
        }

        if (permissionArr.size == 0) {
            YiDunAuthUtil.getInstance().getToken { token, accessCode ->
                if (token.isNotEmpty() && accessCode.isNotEmpty()) {
                    verifyPhoneWithToken(token, accessCode)
                } else {
                    openMessageAuth("", "")
                }
            }
        } else {
            requestPermissions(permissionArr.toTypedArray(), 1000)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            TaskDispatcher.TASK_SIGN_REMIND -> {
                TaskDispatcher.onPermissionsResult(hostActivity, this, grantResults)
            }
            // The token fetch runs whatever the grant result was, so a denied permission still
            // reaches either phoneLogin or the SMS fallback.
            1000 -> {
                YiDunAuthUtil.getInstance().getToken { token, accessCode ->
                    if (token.isNotEmpty() && accessCode.isNotEmpty()) {
                        verifyPhoneWithToken(token, accessCode)
                    } else {
                        openMessageAuth("", "")
                    }
                }
            }

        }
    }

    /**
     * 绑定支付宝成功
     */
    override fun onBindAliSuccess() {
        // Marks the bound state on the object the current source reads and reruns that source's
        // checks, so the next gate (captcha, phone or withdraw) follows. Other sources only get
        // the toast.
        if (isDestroyedOrDetached()) return
        ToastHelper.showToast("绑定支付宝成功")
        when (withdrawSource) {
            1 -> {
                if (withdrawMoneyInfo == null) return
                withdrawMoneyInfo?.setBind_ali(true)
                checkWithdraw(withdrawMoneyInfo)
            }
            2 -> {//每日提现
                if (withdrawTaskBean == null) return
                getHomeUserInfo()?.getData()?.setBind_ali(true)
                Log.d(tag, "day withdraw bindZfbSuccess  333")
                handleDayWithdraw(withdrawTaskBean)
            }
        }
    }

    /**
     * 绑定微信
     */
    override fun onBindWxSuccess(bean: WechatBean?) {
        if (isDestroyedOrDetached()) return
        // For source 1 with no money info, the withdraw page opens instead; source 3 comes from
        // the tx guide, also when it calls in directly with null because wx is already bound.
        when (withdrawSource) {
            1 -> {
                if (withdrawMoneyInfo == null) {
                    openWithdrawPage(false)
                } else {
                    withdrawMoneyInfo?.setBind_wx(true)
                    checkWithdraw(withdrawMoneyInfo)
                }
            }
            2 -> {//每日提现
                if (withdrawTaskBean == null) return
                getHomeUserInfo()?.getData()?.setBind_wx(true)
                Log.d(tag, "day withdraw bindSuccess 222")
                handleDayWithdraw(withdrawTaskBean)
            }
            3 -> {
                withdrawSource = -1
                getHomeUserInfo()?.getData()?.setBind_wx(true)
                openWithdrawPage(false)
            }
        }
    }

    override fun onBindWxFail(errMsg: String) {
        if (isDestroyedOrDetached()) return
        ToastHelper.showToast("绑定微信失败，请稍后再试！")
        // Source 1 falls back to the random tx guide and source 2 to the main guide; other sources
        // only see the toast.
        when (withdrawSource) {
            1 -> showRandomTxDialog()
            2 -> checkMessageAuthGuide()
        }
    }

    //开启微信
    private fun openWeChatAction() {
        // A missing launch intent is turned into ActivityNotFoundException so it reaches the
        // not-installed toast; count_share is reported whether or not the launch worked.
        if (hostActivity == null) return
        try {
            AppConfig.app.setSkipSplash(true)
            val intent = hostActivity!!.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent ?: throw ActivityNotFoundException())
        } catch (e: ActivityNotFoundException) {
            ToastHelper.showToast("检查到您手机没有安装微信，请安装后使用该功能")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AdReporter.getInstance().onEvent(hostActivity, "count_share")

    }

    /**
     * 绑定支付宝失败
     */
    override fun onBindAliFail(errMsg: String?) {
        // Returns control to the guide before showing the failure toast.
        if (isDestroyedOrDetached()) return
        checkMessageAuthGuide()
        ToastHelper.showToast("绑定支付宝失败，请稍后再试！")
    }

    override fun showInnerSplash() {
        val intent = Intent(hostActivity, InnerSplashActivity::class.java)
        // Opens InnerSplashActivity with origin value 5 in KEY_FROM.
        intent.putExtra(InnerSplashActivity.KEY_FROM, 5)
        startActivity(intent)
    }

    private fun showTxGuideDialog() {
        // The dialog shows at most once at a time and stores today's date under
        // KEY_STEP_TX_DIALOG; the result listener is replaced on every call, even when the dialog
        // is already open.
        if (!PermissionUtil2.canShowGuideDialog()) {
            return
        }
        if (txGuideDialog == null) {
            txGuideDialog = TxGuideDialogFragment.newInstance()
        }
        if (!txGuideDialog!!.isShowing()) {
            AdLogger.d("NewUserToAds ", "---提现引导弹窗---")
            val timeStamp = DateFormatUtil.getCurrentDate()
            SpHelper.putString("KEY_STEP_TX_DIALOG", timeStamp)
            txGuideDialog!!.show(childFragmentManager, "TxGuideDialog")
            AdReporter.getInstance().onEvent(AppConfig.app, "count_show_tx_yd")
        }
        txGuideDialog!!.setOnResultListener { result ->
            if (result == 0) {
                showRandomTxDialog()
            } else if (result == 1) {
                val isBindWx = AppConfigHolder.appConfig.getUserData()?.isBind_wx() == true
                if (isBindWx) { //微信绑定了走提现流程
                    withdrawSource = 3
                    onBindWxSuccess(null)
                } else {
                    wxBindPresenter?.let {
                        withdrawSource = 3
                        it.requestWxAuth("${GoldEvent.POSITION_HOME}")
                    }
                }
            }
        }
    }

    fun showBaiYuanDialog(baiYuanListBean: BaiYuanListBean) {
        // A fresh dialog is built unless one is already showing, and it goes through the queue, so
        // it can wait behind other dialogs.
        if (baiYuanDialog == null || !baiYuanDialog!!.isShowing()) {
            baiYuanDialog = NewBYHongBaoDialogFragment.newInstance()
            baiYuanDialog?.setData("", 0, baiYuanListBean)
            addDialogToFifoShow(baiYuanDialog)
        }
    }

    private fun observeHomeBean() {
        // Observed with the fragment as lifecycle owner, so updates arrive until onDestroy; a
        // non-null sign-in bean shows the sign-up dialog, which then continues with
        // showGuideOrHome.
        homeViewModel.getSignInLiveData().observe(this) { bean ->
            if (isFragmentInvalid()) return@observe
            if (bean != null) {
                signInHelper.showSignupDialog(hostActivity, this, bean) { showGuideOrHome() }
            }
        }

    }

    /**
     * A null argument only tries to advance the queue. That is how onResume and onDialogDismiss
     * release dialogs queued while another was showing or while state was saved.
     */
    private fun addDialogToFifoShow(dialog: BaseDialogFragment?) {
        if (dialog != null) {
            dialogQueue.offer(dialog)
            AdLogger.d(tag, "加入队列 size = ${dialogQueue.size}")
        }
        AdLogger.d(tag, "addDialogToFifoShow currentDialog = $currentDialog isOnSaveStatus = $isOnSaveStatus")
        // Advances only when nothing is showing and state is not saved. For example, with a gold
        // dialog on screen, a second one waits and is polled when the first is dismissed.
        if (currentDialog == null || !currentDialog!!.isShowing()) {
            if (!isOnSaveStatus) {
                this.currentDialog = dialogQueue.poll()
                AdLogger.d(tag, "读取队列 size = ${dialogQueue.size}")

                val showDialog = this.currentDialog ?: return
                // Each shown dialog gets a dismiss listener that runs onDialogDismiss, which keeps
                // the chain moving.
                showDialog.setOnDismissListener {
                    onDialogDismiss()
                }

                when (showDialog) {
                    is GoldDialogFragment -> {
                        AdLogger.d(tag, "显示GoldDialogFragment弹窗")
                        // All branches show the dialog the same way and set
                        // HomeActivity.dialogState to 4; onDialogDismiss puts it back to 0.
                        HomeActivity.dialogState = 4
                        showDialog.show(childFragmentManager, tag)
                    }

                    is ShowGoldDialogFragment -> {
                        AdLogger.d(tag, "显示ShowGoldDialogFragment弹窗")
                        HomeActivity.dialogState = 4
                        showDialog.show(childFragmentManager, tag)
                    }

                    else -> {
                        AdLogger.d(tag, "显示${showDialog.javaClass.simpleName}弹窗")
                        HomeActivity.dialogState = 4
                        showDialog.show(childFragmentManager, tag)
                    }
                }
            }
        }
    }

    private fun onDialogDismiss() {
        // Ads follow the kind of ShowGoldDialogFragment just closed: a sign result shows the
        // insert ad, a charge reward shows an interstitial every cqpNum rewards, and a dialog with
        // ad flag "1" shows interstitial 24001.
        val dialog = currentDialog
        if (dialog is ShowGoldDialogFragment) {
            if (dialog.getPosition() == RefreshHomeEvent.POSITION_HOME_SIGN) {
                showInsertAd()
            } else if (dialog.getType() == "首页充电赚金币") {
                val times = SpHelper.getInt(cdljbTimesKey, 0)
                val cqpNum = homePresenter?.getStepView()?.getUserInfo()?.getData()?.getCdljb_cqp_num() ?: 0
                if (cqpNum > 0 && times % cqpNum == 0) {
                    showInterstitialAd(GoldEvent.POSITION_CHARGE)
                }
            } else if (dialog.getAdFlag() == "1") {
                showInterstitialAd(24001)
            }
        }
        HomeActivity.dialogState = 0
        // currentDialog must be cleared before advancing, otherwise the queue would see the closed
        // dialog as current and stay blocked.
        currentDialog = null
        addDialogToFifoShow(null)
        AdLogger.d(tag, "关闭弹窗监听")
        Log.d("GoldDialogFragment", "关闭弹窗监听")
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showWithdrawSuccessDialog(title: String = "任务奖励已到账", money: String, txType: Int, type: String = "") {
        val builder = DialogUtils.createBuilder(activity!!)
        builder.popupWidth(ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2px(40))
        builder.setPopupCallback(object : PopupCallback {
            override fun onDismiss(popupView: BasePopupView?) {
                if (AppConfig.app.isWithdrawGuide()) {
                    checkMessageAuthGuide()
                    Log.d(tag, "提现引导 222")
                }
            }

            override fun onCreated(popupView: BasePopupView?) {}

            override fun onDrag(popupView: BasePopupView?, value: Int, percent: Float, upOrLeft: Boolean) {}

            override fun beforeShow(popupView: BasePopupView?) {}

            override fun onShow(popupView: BasePopupView?) {}

            override fun beforeDismiss(popupView: BasePopupView?) {}

            override fun onKeyBoardStateChanged(popupView: BasePopupView?, height: Int) {}

            override fun onBackPressed(popupView: BasePopupView?): Boolean {
                return false
            }

            override fun onClickOutside(popupView: BasePopupView?) {}
        })
        val popup = TaskWithdrawSuccessDialog(activity!!, title, money, type, txType) {
            Log.d(tag, "提现引导 333")
            checkMessageAuthGuide()
        }
        builder.asCustom(popup)
        popup.show()

    }

    /**
     * 红包答题弹窗
     */
    private fun showRedPackAnswerDialog() {
        // The listener is set again on every call; a video click shows the red-pack reward video
        // and tells the presenter so it can track that reward.
        if (!PermissionUtil2.canShowRedPackAnswer()) return

        if (redPackDialog == null) {
            redPackDialog = RedPackAnswerDialogFragment.newInstance()
        }
        if (!redPackDialog!!.isShown()) {
            redPackDialog!!.show(childFragmentManager, tag)
        }
        redPackDialog!!.setListener(object : RedPackAnswerDialogFragment.Listener() {
            override fun onClose() {
            }

            override fun onVideoClick() {
                showRewardVideo(GoldEvent.POSITION_RED_PACK_VIDEO)
                homePresenter?.onRedPackAnswerVideo()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignIn(sign: SignInEvent?) {
        if (sign != null && sign.isSignIn()) {
            // The sign-in request runs 400 ms later and is skipped if the view no longer exists.
            view?.postDelayed({ homeViewModel.requestSignIn() }, 400)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaiYuanTKEvent(event: BaiYuanTKEvent?) {
        // Every event with data shows the dialog. The timer toggles: the first event starts it,
        // the second sets it back to -1, and a third starts it again.
        if (event != null && event.getData() != null) {
            showBaiYuanDialog(event.getData()!!)
            //  计时开始
            baiYuanTime = if (baiYuanTime <= -1) {
                System.currentTimeMillis()
            } else {
                -1
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each of the four back events has its own SpHelper key, ad position and config switch,
        // all handled by showBackAd.
        super.onViewCreated(view, savedInstanceState)
        FragmentBackLiveData.hbyBackLiveData().observe(viewLifecycleOwner) {
            showBackAd(it, "hbyFragmentBackAd", 10174) { cddn -> cddn.getCddn_ad_cxshbyymfhsy() }
        }
        FragmentBackLiveData.xjcjBackLiveData().observe(viewLifecycleOwner) {
            showBackAd(it, "xjcjFragmentBackAd", 10173) { cddn -> cddn.getCddn_ad_ccxjdjymfhcdy() }
        }
        FragmentBackLiveData.hbqBackLiveData().observe(viewLifecycleOwner) {
            showBackAd(it, "hbqFragmentBackAd", 10172) { cddn -> cddn.getCddn_ad_ctchbqfhcdy() }
        }
        FragmentBackLiveData.ttchbBackLiveData().observe(viewLifecycleOwner) {
            showBackAd(it, "ttchbFragmentBackAd", 10175) { cddn -> cddn.getCddn_ad_cttchbymfhsy() }
        }
    }

    /**
     * Shows the ad whenever show is true, except that switch value 1 limits it to once per
     * calendar day per key. With switch 0 it shows every time, and with a null ad config nothing
     * runs.
     */
    private fun showBackAd(show: Boolean, spKey: String, posId: Int, switchOf: (AppConfigBean.AdCddnList) -> Int) {
        if (isDestroyedOrDetached()) return
        val lastShowTime = SpHelper.getLong(spKey, 0L)
        val cddn = AppConfigHolder.appConfig.getAd_cddn_list() ?: return
        val adSwitch = switchOf(cddn)
        // 开关为 1 时每天只展示一次
        if (show && !(adSwitch == 1 && lastShowTime != 0L && DateUtil.isToday(lastShowTime))) {
            // The timestamp is saved before the ad is requested, so a failed load still counts as
            // today's showing.
            SpHelper.putLong(spKey, System.currentTimeMillis())
            showInsertAdById(posId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseMessageAuthEvent(messageAuthEvent: CloseMessageAuthEvent?) {
        if (isDestroyedOrDetached()) return
        messageAuthEvent?.let {
            if (it.isClose()) {
                checkMessageAuthGuide()
            }
        }
    }

    private fun checkMessageAuthGuide() {
        // Only posts the next guide step while the guide is running and the fragment is still
        // valid.
        if (!isDestroyedOrDetached() && GuideMainUtils.isInGuide()) {
            EventBus.getDefault().post(GuideNextEvent(true))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYunDongEvent(yunDongEvent: YunDongEvent?) {
        // When a video is requested, the position chooses which presenter reward to claim, with
        // empty or "0" defaults for missing values. Otherwise the matching red dialog is opened.
        yunDongEvent?.let {
            if (it.isShowVideo()) {
                if (YunDongEvent.POSITION_RED == it.getPosition()) {
                    homePresenter?.onRedVideo(it.getTaskId() ?: "")
                } else if (YunDongEvent.POSITION_STEP == it.getPosition()) {
                    homePresenter?.onStepVideo()
                } else if (YunDongEvent.POSITION_MONEY_RED == it.getPosition()) {
                    homePresenter?.onMoneyRedVideo(it.getEcpm() ?: "0")
                } else if (YunDongEvent.POSITION_SHOU_QI == it.getPosition()) {
                    homePresenter?.onShouQiVideo(it.getBean()?.getQpgg() ?: "0")
                }
            } else {
                showYunDongDialog(it.getTaskId(), it.getPosition())
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWithdrawResultEvent(event: WithdrawResultEvent?) {
        // Handles only money-bag withdraws: with no withdrawMoneyInfo the event is dropped.
        if (isFragmentInvalid()) return
        var isCheckMsgAuth = true
        event?.let {
            withdrawMoneyInfo ?: return
            // Risk 2 shows a dialog whose buttons exit the app. Risk 1 with tips shows a tip, and
            // contact_tips 1 shows the success dialog. Any other success opens the add-contact
            // dialog and skips the delayed guide step.
            if (event.getResult() != null && event.isSuccess()) {
                if (event.getResult()?.getRisk() == 2) {
                    showRiskDialog(event.getResult()?.getRiskTips())
                    isCheckMsgAuth = true
                } else {
                    when {
                        event.getResult()?.getRisk() == 1 && !TextUtils.isEmpty(event.getResult()?.getRiskTips()) -> {
                            WithdrawTipHelper.showTip(hostActivity!!, event.getResult()?.getRiskTips() ?: "")
                            isCheckMsgAuth = true
                        }

                        event.getResult()?.getContact_tips() == 1 -> {
                            val money = "+${event.getResult()?.getMoney()}"
                            // txType 0 maps to dialog type 1 and any other txType to 2, so a
                            // money-bag wx withdraw shows with type 1.
                            val wzfbStatus =
                                if (withdrawMoneyInfo != null && withdrawMoneyInfo?.getTxType() == 0) 1 else 2//0微信 1支付宝
                            showWithdrawSuccessDialog(
                                "提现已到账",
                                money,
                                wzfbStatus,
                                event.getResult()?.getType() ?: ""
                            )
                            isCheckMsgAuth = true
                        }

                        else -> {
                            handleWithdrawToast(event.getResult()?.getWechat_account() ?: "")
                            isCheckMsgAuth = false
                        }
                    }
                    // Only non-risk successes post the success event and reload the page; the home
                    // refresh below is posted for every outcome.
                    EventBus.getDefault().post(withDrawSuccessEvent())
                    loadPageData(0)
                }
            } else {
                WithdrawTipHelper.showTip(hostActivity!!, "提现失败，请联系客服")
                isCheckMsgAuth = true
            }
            EventBus.getDefault().post(
                RefreshHomeEvent(
                    true,
                    RefreshHomeEvent.POSITION_HOME_MAIN
                )
            )
            if (isCheckMsgAuth) {
                // Waits 3 seconds so the result dialog is up before the guide is asked to
                // continue, and skips if the fragment became invalid meanwhile.
                HandlerUtil.postDelayed(object : SafeRunnable() {
                    override fun run() {
                        if (!isFragmentInvalid()) {
                            EventBus.getDefault().post(MainGuideEvent(0, "提现结果展示"))
                        }
                    }
                }, 3000)
            }
        }
    }

    private fun handleWithdrawToast(wechatAccount: String) {
        val userInfo = CacheHomeDataUtil.getHomeUserInfo()
        // Needs both the money info and cached user info. Closing the dialog opens the wx app,
        // while its exit action finishes the host activity.
        if (withdrawMoneyInfo != null && withdrawMoneyInfo?.getMoney() != null && userInfo != null) {
            val dialog = AtmWithDrawAddKFDialogFragment.newInstance()
            if (!dialog.isDialogShowing()) {
                val nickname = userInfo.getData()?.getNickname() ?: ""
                val moneyInfo = withdrawMoneyInfo ?: return
                dialog.showDialog(childFragmentManager, tag, NumberFormatUtil.formatMoney(moneyInfo.getMoney()), nickname, wechatAccount)
            }
            dialog.setOnExitListener { hostActivity?.finish() }
            dialog.setOnDismissListener { openWeChatAction() }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showRiskDialog(msg: String?) {
        // Neither cancel nor outside touch closes it; both the close icon and the button dismiss
        // and then exit the app, and an empty message falls back to a default text.
        val dialog = CommonDialog(hostActivity, true)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val contentView = View.inflate(hostActivity, R.layout.dialog_withdraw, null)
        val titleTv = contentView.findViewById<TextView>(R.id.title)
        val msgTv = contentView.findViewById<TextView>(R.id.tv_msg)
        val typeIv = contentView.findViewById<ImageView>(R.id.iv_type)
        val closeIv = contentView.findViewById<ImageView>(R.id.closeIv)
        val exitBtn = contentView.findViewById<Button>(R.id.three_bei_btn)
        titleTv.visibility = View.VISIBLE
        titleTv.text = "温馨提示"
        exitBtn.text = "退出App"
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        if (TextUtils.isEmpty(msg)) {
            msgTv.text = "系统检测账号状态异常"
        } else {
            msgTv.text = msg
        }
        typeIv.setBackgroundResource(R.mipmap.tx_icon_remind)
        exitBtn.setBackgroundResource(R.drawable.bg_shape_896433_r30)
        exitBtn.setOnClickListener {
            dialog.dismiss()
            AppManager.getInstance().exitApp(hostActivity)
        }
        closeIv.setOnClickListener {
            dialog.dismiss()
            AppManager.getInstance().exitApp(hostActivity)
        }
        dialog.setView(contentView)
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeRewardVideoTaskEvent(event: HomeRewardVideoTaskEvent?) {
        if (isFragmentInvalid()) return
        event?.let {
            // Only the flow reward task position is handled. Type 1 first reports the task for the
            // current user and reloads on success; type 2 reloads directly; an empty task id stops
            // early.
            if (it.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
                if (TextUtils.isEmpty(event.getTask())) {
                    AdLogger.i(tag, "Task rule id is null ")
                    return
                }

                val model = HomeRewardVideoModel(object :
                    DataCallback<RewardVideoBean> {
                    override fun onSuccess(bean: RewardVideoBean?, posId: Int) {
                        AdLogger.i(tag, "HomeRewardVideoModel onLoadDataSuccess ")
                        loadPageData(2)
                    }

                    override fun onFail(errMsg: String, posId: Int) {
                        AdLogger.i(tag, "HomeRewardVideoModel onLoadDataFail ")
                    }
                })
                if (hostActivity != null && event.getType() == 1) {
                    model.request(UserManager.getInstance().getUserId(), event.getTask())
                }
                if (event.getType() == 2) {
                    loadPageData(2)
                }
                AdLogger.i(tag, "onHomeRewardVideoTaskEvent ")
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideEvent(event: HomeGuideEvent?) {
        event?.let {
            // Only a finished guide step with isNext set moves the main guide on, and the step's
            // position goes into the event name.
            if (event.getStatus() == HomeGuideEvent.Status.END) {
                if (it.isNext()) {
                    EventBus.getDefault().post(MainGuideEvent(0, "引导流程${it.getPosition()}"))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainGuideEvent(event: MainGuideEvent?) {
        if (event == null) return
        AdLogger.d("Guide 666",
            (Gson().toJson(event) + "  " + guideFlag + "  " + GuideMainUtils.isInGuide() + "   " + isFragmentVisible + "  " + isDestroyedOrDetached()))
        // Shows the guide on the root layout when visible. Otherwise the two named events
        // re-enable the guide so onResume or onVisible can restart it.
        if (isFragmentVisible && !isDestroyedOrDetached()) {
            val rootLayout = view?.findViewById<ViewGroup>(R.id.fragment_root) ?: return
            GuideMainUtils.showGuide(rootLayout, activity)
        } else if ("首页数据初始化" == event.getName() || "页面重新可见时" == event.getName()) {
            GuideMainUtils.setGuideEnabled(true)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLmkHongBaoDoubleEvent(lmkHongBaoEvent: LmkHongBaoDoubleEvent?) {
        // Requests the double reward only when the event carries a non-empty did.
        if (lmkHongBaoEvent != null && !TextUtils.isEmpty(lmkHongBaoEvent.getDid())) {
            homePresenter?.doubleLmkHongBao(lmkHongBaoEvent.getDid())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoneyWithDrawEvent(event: MoneyWithDrawEvent?) {
        if (event == null) return
        // Any non-null event refreshes the withdraw info through the presenter.
        homePresenter?.refreshWithdrawInfo()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent?) {
        if (isFragmentInvalid()) return
        event?.let {
            // The position string selects the receiver: the red-packet presenter or this
            // fragment's pending withdraw. For this fragment, the phone flag is cleared and the
            // checks rerun 300 ms later for the current source.
            if (TextUtils.equals(
                    "HongBaoTxPresenter",
                    it.getPosition()
                )
            ) {
                hongBaoTxPresenter?.onUserVerified()
            } else if (TextUtils.equals("NewHomeStepFragment", it.getPosition())) {
                if (withdrawSource == 1) {
                    withdrawMoneyInfo?.setIs_verify_phone(false)
                    view?.postDelayed({
                        checkWithdraw(withdrawMoneyInfo)
                    }, 300)
                } else if (withdrawSource == 2) {
                    withdrawTaskBean?.is_verify_phone = false
                    Log.d(tag, "day withdraw onUserVerityEvent 666")
                    view?.postDelayed({
                        handleDayWithdraw(withdrawTaskBean)
                    }, 300)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoldEventEvent(event: GoldEvent?) {
        event?.let {
            // A zero-threshold red-packet event with a did is re-posted as LmkHongBaoDoubleEvent,
            // which this fragment also receives.
            if ((it.getPosition() == GoldEvent.POSITION_LMK_HONG_BAO) && !TextUtils.isEmpty(it.getDid())) {
                EventBus.getDefault().post(LmkHongBaoDoubleEvent(it.getDid()))
            }
            // Only successful events at the two home positions lead to a dialog: a pending ad id
            // with type "ad" plays the ad, and anything else opens the gold dialog.
            if (event.isSuccess() &&
                (it.getPosition() == GoldEvent.POSITION_HOME || it.getPosition() == GoldEvent.POSITION_HOME_TASK)
            ) {
                if (eventType != "index_videoInstall") {
                    eventType = it.getType()
                    eventId = it.getEventId()
                }
                val currentAdId = pendingAdId
                if ("ad" == it.getType() && currentAdId != null && !TextUtils.isEmpty(currentAdId)) {
                    homePresenter?.playAd(pendingAdId ?: "")
                } else {
                    showGoldDialog(it.getType(), it.getTaskId(), it.getPkgName())
                }
            }
            AdLogger.i(tag, "onGoldEventEvent Position = ${event.getPosition()}")
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: ContinueEvent?) {
        if (event != null && signInData != null) {
            event.isContinue()
            throw NullPointerException()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: ContinueTaskEvent?) {
        if (event == null) return
        if (event.getPosition() == GoldEvent.POSITION_SIGN && signInData != null) {
            signIn(2)
            AdLogger.e(tag, "sign")
        } else if (event.getPosition() == GoldEvent.POSITION_RED_PACK_VIDEO) {
            showFloatingHb()
        } else if (event.getPosition() == GoldEvent.POSITION_CONTINUE_TASK) {
            homePresenter?.onContinueTask()
        }
    }

    private fun signIn(type: Int) {
        // signInData is cleared once the presenter is asked, so a repeated continue event cannot
        // sign in twice.
        if (signInData != null) {
            val presenter = homePresenter
            if (presenter != null) {
                presenter.signIn(type)
                signInData = null
            }
        }
    }

    private fun showYunDongDialog(taskId: String, position: Int) {
        // The money-red position uses the zero-threshold dialog and every other position the sport
        // red dialog; each is reused and shown only when hidden.
        if (isFragmentInvalid()) return
        if (PermissionUtil2.canShowRedDialog()) {
            if (YunDongEvent.POSITION_MONEY_RED == position) {
                if (lmkHongbaoDialog == null) {
                    lmkHongbaoDialog = NewLmkHongbaoDialogFragment.newInstance()
                }
                if (lmkHongbaoDialog != null && !lmkHongbaoDialog!!.isShowing()) {
                    lmkHongbaoDialog!!.showDialog(
                        childFragmentManager,
                        "NewLmkHongbaoDialogFragment",
                        taskId,
                        position
                    )
                }
            } else {
                if (yunDongRedDialog == null) {
                    yunDongRedDialog = NewYunDongRedDialogFragment.newInstance()
                    yunDongRedDialog?.showDialog(
                        childFragmentManager,
                        "YunDongRedDialogFragment",
                        taskId,
                        position
                    )
                } else {
                    if (!yunDongRedDialog!!.isShowing()) {
                        yunDongRedDialog!!.showDialog(
                            childFragmentManager,
                            "YunDongRedDialogFragment",
                            taskId,
                            position
                        )
                    }
                }
            }
        }
    }

    private fun showLmkGoldResultDialog(goldBean: GoldBean, type: String) {
        // The zero-threshold claim type bypasses the gold-dialog gate; its withdraw button starts
        // withdraw().
        if (isFragmentInvalid()) return
        if (PermissionUtil2.canShowGoldDialog() || type == "零门槛红包领取") {
            val dialog = NewLmkGoldResultDialogFragment.newInstance()
            dialog.setData(goldBean, RefreshHomeEvent.POSITION_HOME_MAIN, type)
            dialog.setOnWithdrawListener { withdraw() }
            addDialogToFifoShow(dialog)
        }
    }

    private fun withdraw() {
        // The presenter is created once with a result callback. Result 0 checks READ_PHONE_STATE,
        // then either starts the withdraw or asks through permissionLauncher, whose result starts
        // it whatever was granted.
        if (hongBaoTxPresenter == null) {
            hongBaoTxPresenter = HongBaoTxPresenter(hostActivity!!) { result ->
                if (result == 0) {
                    val permissionArr = ArrayList<String>()
                    if (ContextCompat.checkSelfPermission(hostActivity!!, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        permissionArr.add("android.permission.READ_PHONE_STATE")
                    }
                    if (permissionArr.size == 0) {
                        hongBaoTxPresenter?.startWithdraw()
                    } else {
                        permissionLauncher?.launch(permissionArr.toTypedArray())
                    }
                }
            }
        }
        hongBaoTxPresenter?.requestWithdraw()
    }

    private fun checkWithdraw(info: HomeWithdrawMoneyInfo?) {
        // Gates run in order: account binding for the chosen txType, then captcha, then phone
        // check. Each returns, and its success callback clears the flag and calls back in here, so
        // one gate is handled per pass.
        if (info == null) return
        when (info.getTxType()) {
            0 -> if (!info.isBind_wx()) {
                AppConfig.app.setSkipSplash(true)
                wxBindPresenter?.requestWxAuth("${GoldEvent.POSITION_HOME}")
                return
            }
            1 -> if (!info.isBind_ali()) {
                AppConfig.app.setSkipSplash(true)
                aliBindPresenter?.bindAli()
                return
            }
        }
        if (info.isIs_verify_captcha()) {
            showCaptchaVerify()
            return
        }
        if (info.isIs_verify_phone()) {
            verifyPhone()
            return
        }
        withdrawSelectDialog?.dismiss()
        // Reached only after all gates pass; closes the select dialog and sends txType 0 as "1"
        // and any other value as "2", so ali (txType 1) is sent as "2".
        homePresenter?.withdraw(info.getMoney().toString(), if (info.getTxType() == 0) "1" else "2")
    }

    private fun showFloatingHb() {
        // The model and its callback are built once; each success shows a gold dialog with the
        // returned gold and did, and failures are only logged.
        if (floatingHbModel == null) {
            floatingHbModel = FloatingHbModel(object : GoldBeanCallback {
                override fun onGoldSuccess(goldBean: GoldBean, msg: String) {
                    if (isFragmentInvalid()) return
                    showShowGoldDialog("" + goldBean.getGold(), did = goldBean.getDid())
                }

                override fun onGoldFail(errMsg: String) {
                    if (isFragmentInvalid()) return
                    AdLogger.e(tag, "FloatingHbModel errMsg = $errMsg")
                }
            })
        }
        floatingHbModel!!.request()
    }


    override fun onSignGoldResult(sjhbStatus: Int, money: String) {

    }

    override fun initImmersionBar() {
        // White status and navigation bars with dark icons, drawn without fitting system windows.
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.fitsSystemWindows(false)
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.keyboardEnable(false)
        mImmersionBar.navigationBarDarkIcon(true)
        mImmersionBar.statusBarColor("#ffffff")
        mImmersionBar.navigationBarColor("#ffffff")
        mImmersionBar.init()
    }

    private fun showRandomTxDialog() {
        // When day 51 is not yet recorded and the count has reached 2, the count is reset and
        // today's date stored, so the guide can show again.
        if (!DateFormatUtil.isTodayRecorded(51) && (SpHelper.getInt(
                "SHOW_RANDOM_TX_DIALOG_COUNT",
                0
            ) >= 2)
        ) {
            SpHelper.putInt("SHOW_RANDOM_TX_DIALOG_COUNT", 0)
            val currentTime = DateFormatUtil.getCurrentDate()
            SpHelper.putString("KEY_SHOW_RANDOM_TX", currentTime)
        }
        val data = getHomeUserInfo()?.getData() ?: return
        // Shows the random tx guide 400 ms later only with the user's sjtx switch on and a count
        // below 2; choosing it opens the withdraw page in random mode.
        if (data.isSjtx_switch() && (SpHelper.getInt(
                "SHOW_RANDOM_TX_DIALOG_COUNT",
                0
            ) < 2)
        ) {
            view?.postDelayed({
                GuideHomeHelper.getInstance(hostActivity)
                    .showRandomTxGuide {
                        openWithdrawPage(true)
                    }
            }, 400)
        }
    }

    override fun onInvisible() {
        AdLogger.e(tag, "onInvisible")
        homePresenter?.onInvisible()
        // Resetting the flag lets the next onResume or onVisible count as a first visible moment
        // again.
        isFirstVisible = true
    }

    override fun onPause() {
        isResumed = false
        AdLogger.e(tag, "onPause")
        super.onPause()
        homePresenter?.onPause()
        isFirstVisible = true
        AdReporter.getInstance().onPageEnd(null, "homepage_view")
    }

    override fun onStop() {
        super.onStop()
        homePresenter?.onStop()
    }

    override fun onStart() {
        super.onStart()
        homePresenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        homePresenter?.onResume()
        isOnSaveStatus = false
        // Clearing the saved-state flag and then advancing the queue shows any dialog queued while
        // state was saved.
        addDialogToFifoShow(null)
        AdLogger.e(tag, "onResume")
        if (isFirstResume) {
            initImmersionBar()
            isFirstResume = false
        }
        val isBaiyuanIsJoin = getHomeUserInfo()?.getData()?.isBaiyuan_is_join() == true
        val isBaiyuanIsFinish = getHomeUserInfo()?.getData()?.isBaiyuan_is_finish() == true
        // 60000 * 30 is 1,800,000 ms. For example, a timer started 31 minutes ago with the user
        // neither joined nor finished triggers another bai yuan request; the timer itself is not
        // reset here.
        if (!isBaiyuanIsJoin && !isBaiyuanIsFinish && baiYuanTime != -1L) {
            //  halfHour 60000 * 30 半个小时
            val halfHour = 60000 * 30
            val diff = System.currentTimeMillis() - baiYuanTime
            if (diff >= halfHour) {
                homePresenter?.requestBaiYuan()
            }
        }
        if (isFirstVisible && isFragmentVisible) {
            isFirstVisible = false
            AdReporter.getInstance().onEvent(AppConfig.app, "homepg_ready")
            // The guide is enabled and then disabled again before the delayed post, so another
            // check of isGuideEnabled does not queue a second restart.
            GuideMainUtils.setGuideEnabled(true)
            if (GuideMainUtils.isInGuide() && GuideMainUtils.isGuideEnabled()) {
                GuideMainUtils.setGuideEnabled(false)
                HandlerUtil.postDelayed(object : SafeRunnable() {
                    override fun run() {
                        if (!isFragmentInvalid()) {
                            EventBus.getDefault().post(MainGuideEvent(0, "页面重新可见时"))
                        }
                    }
                }, 500)
            }
        }
        AdReporter.getInstance().onPageStart(null, "homepage_view")
        isResumed = true
    }

    /**
     * 可见状态
     */
    override fun onVisible() {
        ActionRecorder.record()
        homePresenter?.onVisible()
        AdLogger.e(tag, "onVisible")
        // When loading on visible is not allowed, the reload, bar setup, tab event and guide
        // restart below are all skipped.
        if (!PermissionUtil2.canLoadOnVisible()) {
            return
        }
        // The reload runs 800 ms later and only if the fragment is still valid.
        HandlerUtil.postDelayed(object : SafeRunnable() {
            override fun run() {
                if (!isFragmentInvalid()) {
                    loadPageData(2)
                }
            }
        }, 800)
        initImmersionBar()
        EventBus.getDefault().post(HomeTabEvent(1, 0))
        if (isFirstVisible && isFragmentVisible) {
            isFirstVisible = false
            AdReporter.getInstance().onEvent(AppConfig.app, "homepg_ready")
            if (GuideMainUtils.isInGuide()) {
                if (GuideMainUtils.isGuideEnabled()) {
                    GuideMainUtils.setGuideEnabled(false)
                    HandlerUtil.postDelayed(object : SafeRunnable() {
                        override fun run() {
                            if (!isFragmentInvalid()) {
                                EventBus.getDefault().post(MainGuideEvent(0, "页面重新可见时"))
                            }
                        }
                    }, 500)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHomeEvent(event: RefreshHomeEvent?) {
        if (isFragmentInvalid()) return
        event?.let {
            AdLogger.i(tag, "RefreshHomeEvent isVisible = $isFragmentVisible")
            // Only refreshes for main-page requests while the fragment is visible, so refreshes
            // aimed at other positions or a hidden page are ignored.
            if (it.isRefresh() && (it.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN) && isFragmentVisible) {
                loadPageData(2)
                AdLogger.i(tag, "RefreshHomeEvent")
            }
        }

    }

    private fun showInterstitialAd(adId: Int) {
        val hostAct = hostActivity ?: return
        if (!ActivityUtils.isAlive(hostAct)) return
        // Resets the app's inter ad state to 0 before asking the single-instance presenter for the
        // ad.
        AppConfig.app.setInterAdState(0)
        InterFullSinglePresenter.getInstance(hostAct)
            .showAd(adId, hostAct)
    }

    private fun showInsertAdById(adId: Int) {
        // Uses an empty listener, so nothing follows the ad.
        adLoader!!.loadAd(hostActivity, adId)
        adLoader!!.setAdListener { }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarRemindSubsidyEvent(calendarRemindSubsidyEvent: CalendarRemindSubsidyEvent?) {
        if (calendarRemindSubsidyEvent != null) {
            homePresenter?.onCalendarRemind()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackHomeShowCpEvent(backEvent: BackHomeShowCpEvent?) {
        if (isFragmentInvalid()) return
        // Requires the "hbygbhbcp" ad switch and an attached activity, then shows ad position
        // 1017.
        if (!AdSwitchUtil.isSwitchOn("hbygbhbcp")) return
        if (backEvent != null && backEvent.isShow() && activity != null) {
            val interFullSinglePresenter = InterFullSinglePresenter.getInstance(activity!!)
            interFullSinglePresenter.showAd(1017, activity!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowCp(event: ShowCpEvent?) {
        if (event != null && event.isShow()) {
            showInsertAd()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent?) {
        if (isFragmentInvalid()) return
        event?.let {
            // An empty code is ignored. The red-packet position passes the code to that presenter;
            // the home and daily withdraw positions pass it to wxBindPresenter, whose result
            // arrives in onBindWxSuccess or onBindWxFail.
            if (!TextUtils.isEmpty(it.getCode())) {
                if (TextUtils.equals("HongBaoTxPresenter", it.getPosition())) { // 红包提现绑定微信
                    hongBaoTxPresenter?.bindWechat(it.getCode())
                } else if (TextUtils.equals(
                        it.getPosition(),
                        GoldEvent.POSITION_HOME.toString()
                    )
                    || TextUtils.equals(
                        it.getPosition(),
                        GoldEvent.POSITION_DAY_WITHDRAW.toString()
                    )
                ) {
                    wxBindPresenter?.bindWithCode(event.getCode())
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowCountDownDialogEvent(event: ShowCountDownDialogEvent?) {
        event?.let {
            // Ignored while state is saved, since the countdown is shown through
            // childFragmentManager.
            if (it.isShow() && !isOnSaveStatus) {
                val residueTime = event.getResidueTime()
                val type = event.getType()
                showCountDown(residueTime, type)
                AdLogger.i(tag, "onShowCountDownDialogEvent")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeRandomDialog(event: HomeRandomEvent?) {
        if (event == null || event.getData() == null) return
        if (isDestroyedOrDetached()) return
        // The random tx dialog opens 400 ms later and offers the insert ad when it finishes.
        view?.postDelayed({
            randomTxHelper.showRandomTxDialog(hostActivity, this, event.getData()) { showInsertAd() }
        }, 400)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoldCloseEvent(event: GoldCloseEvent?) {
        if (event == null) return
        Log.d("Guide  44", "${Gson().toJson(event)}  ${getHomeUserInfo()?.getData()?.isBaiyuan_is_join()}  ${getHomeUserInfo()?.getData()?.isBaiyuan_is_finish()}   ${GuideMainUtils.isInGuide()}")
        when (event.getType()) {
            "金币领取" -> {
                // A claim shows the tx guide at most once per calendar day when first_tx_switch is
                // on. A close counts toward the ad: switch 1 shows it on the 2nd, 4th and later
                // even closes, switch 2 on every close.
                if (event.getResult()) {
                    AdLogger.d("GoldCloseEvent", "金币领取")
                    val firstTxSwitch = getHomeUserInfo()?.getData()?.isFirst_tx_switch() == true
                    if (firstTxSwitch) {
                        val lastShowTime = SpHelper.getLong("KEY_TX_GUIDE_TIME", -1L)
                        if (lastShowTime <= 0 || !DateUtil.isToday(lastShowTime)) {
                            SpHelper.putLong("KEY_TX_GUIDE_TIME", System.currentTimeMillis())
                            showTxGuideDialog()
                        }
                    }
                } else { //关闭弹窗
                    closeGoldCount++
                    val cddn = AppConfigHolder.appConfig.getAd_cddn_list()
                    val cddnGbcdymljbtc = cddn?.getCddn_ad_gbcdymljbtc()
                    when (cddnGbcdymljbtc) {
                        1 -> if (closeGoldCount % 2 == 0) {
                            showInsertAdById(10171)
                        }
                        2 -> showInsertAdById(10171)
                    }
                }
            }
            "计步领取" -> {
                AdLogger.d("GoldCloseEvent", "计步领取")
                // A claim outside the guide shows the random tx guide at most once per day when
                // sjtx is on. A close, or any event during the guide, moves the main guide on
                // instead.
                if (event.getResult() && !GuideMainUtils.isInGuide()) {
                    if (getHomeUserInfo()?.getData()?.isSjtx_switch() == true) {
                        val lastShowRandomTx = SpHelper.getLong("KEY_EX_TX_HONG_BAO_TIME", -1L)
                        if (lastShowRandomTx <= 0 || !DateUtil.isToday(lastShowRandomTx)) {
                            SpHelper.putLong("KEY_EX_TX_HONG_BAO_TIME", System.currentTimeMillis())
                            showRandomTxDialog()
                        }
                    }
                } else {
                    EventBus.getDefault()
                        .post(MainGuideEvent(0, "计步领取"))
                }
            }
            "零门槛红包领取" -> {
                // A claim skips bai yuan and moves to the next guide step if the user has joined
                // or finished, the guide is running, or the shared daily key was set today;
                // otherwise it records today and requests bai yuan.
                if (event.getResult()) {
                    AdLogger.d("引导GoldCloseEvent22", "零门槛红包领取")
                    val lastShowRandomTx = SpHelper.getLong("KEY_EX_TX_HONG_BAO_TIME", -1L)
                    if (getHomeUserInfo()?.getData()?.isBaiyuan_is_join() == true
                        || getHomeUserInfo()?.getData()?.isBaiyuan_is_finish() == true
                        || GuideMainUtils.isInGuide() || (lastShowRandomTx > 0 && DateUtil.isToday(lastShowRandomTx))
                    ) {
                        Log.d("Guide 11", "")
                        EventBus.getDefault().post(GuideNextEvent(true))
                    } else {
                        SpHelper.putLong("KEY_EX_TX_HONG_BAO_TIME", System.currentTimeMillis())
                        homePresenter?.requestBaiYuan()
                    }
                } else {
                    // A close applies the same skip rules but posts MainGuideEvent; the daily key
                    // is shared with the step claim above, so one red-packet offer per day covers
                    // both.
                    val lastShowRandomTx = SpHelper.getLong("KEY_EX_TX_HONG_BAO_TIME", -1L)
                    if (getHomeUserInfo()?.getData()?.isBaiyuan_is_join() == true //已加入
                        || getHomeUserInfo()?.getData()?.isBaiyuan_is_finish() == true
                        || GuideMainUtils.isInGuide() || (lastShowRandomTx > 0 && DateUtil.isToday(lastShowRandomTx))
                    ) {
                        Log.d("Guide 22", "")
                        EventBus.getDefault().post(MainGuideEvent(0, "零门槛红包领取"))
                    } else {
                        Log.d("Guide 55", "")
                        SpHelper.putLong("KEY_EX_TX_HONG_BAO_TIME", System.currentTimeMillis())
                        homePresenter?.requestBaiYuan()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTaskClick(click: EventTaskClick?) {
        // Acts only while the page is shown. A ready power reward is shown by the presenter;
        // otherwise the charge reward hint appears.
        if (isPageShown() && click != null && "power_reward_btn" == click.getType()) {
            if (!PermissionUtil2.canClickPowerReward()) return
            if (HomeStepPresenter.isPowerRewardReady()) {
                homePresenter!!.showPowerReward()
            } else {
                showChargeRewardHint(null)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordTask(event: RecordTaskEvent?) {
        if (isDestroyedOrDetached()) return
        // The task bean is overwritten by every event, including non-withdraw ones, before the
        // withdraw branch runs.
        withdrawTaskBean = event?.getTaskBean()
        if (event != null) {
            if (!event.isWithdraw()) {
                if (event.isDouble()) {
                    homePresenter?.onDoubleTask(event.getTaskBean())
                } else {
                    handleTaskReward(event.getTaskBean())
                }
            } else {
                // A new daily withdraw starts at step 1 with source 2, so the captcha and bind
                // callbacks route back to handleDayWithdraw.
                withdrawStep = 1
                Log.d(tag, "day withdraw onRecordTask 111")
                withdrawSource = 2
                handleDayWithdraw(event.getTaskBean())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYiDunPhoneVerifyEvent(event: YiDunPhoneVerifyEvent?) {
        Log.d("一键登录请求监听", Gson().toJson(event))
        if (event == null) return
        if (isFragmentInvalid()) return
        // On success the phone flag of the current source is cleared and that source's checks
        // rerun. On failure the event's own message appears only for code 657226, then the SMS
        // screen opens and the guide resumes.
        if (event.isSuccess()) {
            when (withdrawSource) {
                1 -> {
                    val info = withdrawMoneyInfo ?: return
                    info.setIs_verify_phone(false)
                    checkWithdraw(withdrawMoneyInfo)
                }
                2 -> {
                    val bean = withdrawTaskBean ?: return
                    bean.setIs_verify_phone(false)
                    handleDayWithdraw(withdrawTaskBean)
                }
            }
        } else {
            ToastHelper.showToast(if (event.getCode() == 657226) event.getMsg() else "一键验证失败！")
            openMessageAuth("", "")
            checkMessageAuthGuide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYiDunVerifyEvent(event: YiDunVerifyEvent?) {
        if (event == null) return
        if (isFragmentInvalid()) return
        // On success the captcha flag is cleared and the checks rerun for the current source; on
        // failure the guide resumes and a retry toast is shown.
        if (event.isSuccess()) {
            when (withdrawSource) {
                1 -> {
                    val info = withdrawMoneyInfo ?: return
                    info.setIs_verify_captcha(false)
                    checkWithdraw(withdrawMoneyInfo)
                }
                2 -> {
                    val bean = withdrawTaskBean ?: return
                    bean.is_verify_captcha = false
                    Log.d(tag, "day withdraw onYiDunVerifyEvent 555")
                    handleDayWithdraw(withdrawTaskBean)
                }
            }
        } else {
            checkMessageAuthGuide()
            ToastHelper.showToast("验证失败，请重新验证!")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeHomeBean()
        view?.postDelayed({ initImmersionBar() }, 2000)
        // EventBus delivery starts here and stops in onDestroy, so events can arrive before the
        // view exists; handlers guard with isFragmentInvalid where they touch views.
        EventBus.getDefault().register(this)
        // Launchers are registered in onCreate, before the fragment starts, as the Activity Result
        // API requires. Result 3 from the withdraw page marks the home guide as shown and advances
        // it or offers an ad; any other result goes through showGuideOrHome.
        withdrawLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 3) {
                SpHelper.putBoolean("KEY_WALK_HOME_SHOW_GUIDE", true)
                if (GuideMainUtils.isInGuide()) {
                    EventBus.getDefault().post(GuideNextEvent(true))
                } else {
                    showInsertAd()
                }
            } else {
                showGuideOrHome()
            }
        }
        guideLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (GuideMainUtils.isInGuide()) {
                EventBus.getDefault().post(GuideNextEvent(true))
            }
        }
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            hongBaoTxPresenter?.startWithdraw()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Presenters need the activity, so with no activity no view is returned. The presenters
        // must exist before createView, and adLoader is set last.
        val fragmentActivity = activity
        hostActivity = fragmentActivity
        if (fragmentActivity != null) {
            val rootView = inflater.inflate(R.layout.home_main_fragment, container, false)
            val rootLayout = rootView.findViewById<FrameLayout>(R.id.fragment_root)
            signInHelper.initPermission(fragmentActivity, this)
            randomTxHelper.registerLaunchers(fragmentActivity, this)
            homePresenter = HomeStepPresenter(fragmentActivity, this, this, this)
            wxBindPresenter = WxBindPresenter(fragmentActivity, this)
            aliBindPresenter = AliBindPresenter(fragmentActivity, this)
            homePresenter?.setDataListener(this)
            AdLogger.e("HomeStepView", "onCreateView--")
            homePresenter!!.onCreate(savedInstanceState)
            homePresenter?.requestChargeInfo()
            // When the phone auth SDK reports its init callback, the SMS screen is opened.
            YiDunAuthUtil.getInstance().init(hostActivity!!) {
                openMessageAuth("", "")
            }
            val stepView = homePresenter?.createView()
            if (stepView != null) {
                rootLayout.addView(stepView)
            }
            adLoader = InterAdPresenter.getInstance(fragmentActivity)
            return rootView
        }
        return null
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Clears the saved-state flag so the dialog queue can show again.
        isOnSaveStatus = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus before releasing the presenter and helpers, so no handler runs
        // against a destroyed presenter.
        EventBus.getDefault().unregister(this)
        homePresenter?.onDestroy()
        GuideHomeHelper.getInstance(hostActivity).release()
        randomTxHelper.unregisterBus()
    }

    override fun showMoneyWithdrawDialog(info: HomeWithdrawMoneyInfo?) {
        // Stores the info as the money-bag source data. The listener is attached only on first
        // creation and reads withdrawMoneyInfo when clicked, so later calls with new info are
        // still used.
        if (info == null) return
        withdrawMoneyInfo = info
        if (moneyWithdrawDialog == null) {
            val dialog = MoneyWithdrawDialogFragment.newInstance()
            moneyWithdrawDialog = dialog
            dialog.setListener(object : MoneyWithdrawDialogFragment.Listener {
                override fun onWithdrawClick() {
                    AdReporter.getInstance().onEvent(AppConfig.app, "hbtx_qbtx_click")
                    if (withdrawSelectDialog == null) {
                        withdrawSelectDialog = WithdrawSelectDialogFragment.newInstance()
                    }
                    if (withdrawSelectDialog?.isShowing() != true) {
                        // Picking a type stores it on the info, sets source 1 and starts the gate
                        // chain in checkWithdraw.
                        withdrawSelectDialog?.setOnSelectListener { txType ->
                            if (withdrawMoneyInfo != null) {
                                withdrawMoneyInfo?.setTxType(txType)
                                withdrawSource = 1
                                checkWithdraw(withdrawMoneyInfo)
                            }
                        }
                        withdrawSelectDialog?.showDialog(childFragmentManager, withdrawMoneyInfo)
                    }
                }

                override fun onRecordClick() {
                    if (hostActivity != null) {
                        startActivity(Intent(hostActivity, NewWithDrawDataActivity::class.java))
                    }
                }
            })
        }
        if (moneyWithdrawDialog?.isShowing() != true) {
            moneyWithdrawDialog?.showDialog(childFragmentManager, withdrawMoneyInfo)
        }
    }

    override fun showHelpDialog() {
        // Gated by canShowGuideDialog; the cached help dialog is shown only when not already
        // visible.
        if (PermissionUtil2.canShowGuideDialog()) {
            if (helpDialog == null) {
                helpDialog = HelpDialogFragment.newInstance()
            }
            if (!helpDialog!!.isShowingDialog()) {
                helpDialog!!.show(childFragmentManager, tag)
            }
        }
    }

    override fun showGoldResult(gold: String) {
        showShowGoldDialog(gold, did = "")
    }

    override fun showRtaDialog(bean: MainHeaderTaskBean?) {
        val hostAct = hostActivity ?: return
        // The second argument is true only when the task's jlsp_num is 1. A non-empty money result
        // shows the success dialog and reloads after it, while an empty one reloads at once.
        HomeRtaWithdrawDialog.showDialog(hostAct, bean != null && 1 == bean.getJlsp_num(), { mMoney: String ->
            if (!TextUtils.isEmpty(mMoney)) {
                NewTwoWithdrawSuccessDialog.show(hostActivity!!, mMoney, 1, 4, 0) {
                    loadPageData(2)
                }
            } else {
                loadPageData(2)
            }
        }, { })
    }

    override fun onRedPackAnswer() {
        showRedPackAnswerDialog()
    }

    override fun onGoldSuccess(goldBean: GoldBean?, msg: String) {
        // Every accepted result refreshes user info first; charge rewards then update the charge
        // state and counter before the dialog type is chosen.
        if (isFragmentInvalid() || goldBean == null) return
        homePresenter?.refreshUserInfo()
        val isChargeReward = HomeStepPresenter.CHARGE_REWARD == msg
        if (isChargeReward) {
            val isCharging = ChargeUtil.isCharging(hostActivity)
            // Computed before the charge state is updated. Example: count 0 while charging,
            // resumed, with previous state "2" gives true, so a non-reward result shows the
            // daily-limit toast; a count of -1 never does.
            val showLimitToast = HomeStepPresenter.getChargeRewardCount() <= 0
                    && HomeStepPresenter.getChargeRewardCount() != -1 && isCharging
                    && "1" != homePresenter?.getChargeState() && isResumed
            if (isCharging) {
                homePresenter?.setChargeState("1")
            } else {
                homePresenter?.setChargeState("2")
            }
            if (!goldBean.isReward()) {
                if (showLimitToast && !isDestroyedOrDetached()) {
                    val toastView = ToastViewUtil.getToastView()
                    if (toastView == null || !toastView.isShown) {
                        ToastViewUtil.showToast("今日充电赚钱已达上限,请明日继续")
                    }
                }
                return
            }
            // Only granted charge rewards advance the counter read in onDialogDismiss.
            val times = SpHelper.getInt(cdljbTimesKey, 0)
            SpHelper.putInt(cdljbTimesKey, times + 1)
            homePresenter?.requestChargeInfo()
        }
        // The first matching flag names the dialog type, and that name is what onGoldCloseEvent
        // and onDialogDismiss later compare against.
        val type = when {
            goldBean.isLmkHongBao() -> "零门槛红包领取"
            goldBean.isHomeStep() -> "计步领取"
            goldBean.isRandomGold() -> "金币领取"
            goldBean.isShouQi() -> "手气奖励"
            HomeStepPresenter.CHARGE_REWARD == msg && goldBean.isReward() -> "首页充电赚金币"
            else -> "运动界面弹窗"
        }
        if (goldBean.isLmkHongBao()) {
            userMoney = goldBean.getUser_money()
            val data = getHomeUserInfo()?.getData()
            // Withdraws at once when the balance reaches 0.01 with ali bound or 0.3 with wx bound.
            // For example, 0.2 with only wx bound shows the result dialog instead.
            if ((userMoney >= 0.01 && data?.isBind_ali() == true)
                || (userMoney >= 0.3 && data?.isBind_wx() == true)
            ) {
                withdraw()
            } else {
                showLmkGoldResultDialog(goldBean, type)
            }
            AdLogger.e(tag, "msg = $msg money = ${goldBean.getMoney()} | did = ${goldBean.getDid()}")
        } else if (goldBean.isShouQi()) {
            val did = goldBean.getDid()
            showShouQiGoldDialog("" + goldBean.getGold(), goldBean.getQpgg(), type, did ?: "")
        } else {
            val gold = goldBean.getGold()
            val did = goldBean.getDid()
            showShowGoldDialog("" + gold, type, did ?: "")
            AdLogger.e(tag, "msg = $msg gold = $gold")
        }
        // Clears any pending ad id after every handled result.
        pendingAdId = ""
    }

    override fun onGoldFail(errMsg: String) {
        AdLogger.e(tag, "errMsg = $errMsg")
    }

    override fun toCcyPage() {
        EventBus.getDefault().post(HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE))
    }

    fun verifyPhoneWithToken(token: String, accessToken: String) {
        Log.d("一键登录调用接口", "$token  $accessToken")
        homePresenter?.phoneLogin(token, accessToken)
    }

    override fun showRandomTxRewardDialog() {
        // The popup is built once; its action opens InnerSplashActivity with origin value 10, and
        // it is shown only when not already visible.
        if (randomTxPopup == null) {
            val builder = XPopup.Builder(hostActivity)
            val dialog = RandomTxGoldDialog(hostActivity!!) {
                val intent = Intent(hostActivity, InnerSplashActivity::class.java)
                intent.putExtra(InnerSplashActivity.KEY_FROM, 10)
                hostActivity!!.startActivity(intent)
            }
            builder.asCustom(dialog)
            randomTxPopup = dialog
        }
        if (!randomTxPopup!!.isShow()) {
            randomTxPopup!!.show()
        }
    }

    override fun onLoadData(data: Long?, requestType: Int) {
        // Automatic reloads (type 2) that return a positive value stop here.
        if (requestType == 2 && (data ?: 0L) > 0L) {
            AdLogger.i(tag, "requestType REQUEST_AUTO")
            return
        }
        if (!HomeActivity.isFirstLoad) {
        }
    }

    override fun showSignGoldDialog(gold: String, isSign: Boolean) {
        if (homePresenter == null) return
        val hostAct = hostActivity
        // With calendar permission, sign tips not yet shown and a real sign-in, a
        // ShowGoldDialogFragment at the sign position is queued, whose dismissal offers the insert
        // ad. Every other case queues the sign gold dialog.
        if (hostAct != null && ActivityUtils.isAlive(hostAct) && isAdded && !isDetached && PermissionUtil2.canShowSignGold()) {
            if (TaskDispatcher.hasCalendarPermission(hostActivity!!)) {
                val data = homePresenter!!.getStepView().getUserInfo()?.getData()
                if (data?.isSign_tips() != true && isSign) {
                    val dialog = ShowGoldDialogFragment.newInstance()
                    dialog.setSignGold(gold, RefreshHomeEvent.POSITION_HOME_SIGN, false, "签到结果界面")
                    addDialogToFifoShow(dialog)
                    return
                }
            }
            val dialog = ShowSignGoldDialogFragment.newInstance()
            dialog.setData(
                gold,
                if (isSign) RefreshHomeEvent.POSITION_HOME_SIGN else RefreshHomeEvent.POSITION_HOME_MAIN,
                false,
                "签到结果界面"
            )
            addDialogToFifoShow(dialog)
        }
    }

    fun openMessageAuth(token: String, accessToken: String) {
        if (isFragmentInvalid()) return
        val intent = Intent(activity, MessageAuthActivity::class.java)
        // The position extra carries the same string that onUserVerityEvent matches to resume this
        // fragment's withdraw.
        intent.putExtra("position", "NewHomeStepFragment")
        activity?.startActivity(intent)
    }

    private fun isDestroyedOrDetached(): Boolean {
        // Alias used by the event handlers; it returns exactly what isFragmentInvalid returns.
        return isFragmentInvalid()
    }

}
