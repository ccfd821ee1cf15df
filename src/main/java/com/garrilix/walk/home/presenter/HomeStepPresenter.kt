/*
 * Drives the home step page for NewHomeStepFragment. onCreate wires the entry buttons of a lazily
 * built HomeStepView, and loadData fills the view from three independent requests. Each button
 * posts an EventBus event, opens a dialog through the dialog view, or calls the server. Every
 * reward kind goes through reward, which sends requestHomeReward and passes the gold to a per-kind
 * handler or reports failure to the gold callback. The step reward is throttled in memory by
 * nextStepTime.
 */
package com.garrilix.walk.home.presenter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.BaiYuanTKEvent
import com.garrilix.common.bean.walk.EventTaskClick
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.MainGuideEvent
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.ShowCountDownDialogEvent
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.common.event.HomeRandomEvent
import com.garrilix.common.event.SignInEvent
import com.garrilix.common.event.WithdrawResultEvent
import com.garrilix.common.event.YiDunPhoneVerifyEvent
import com.garrilix.common.event.YiDunVerifyEvent
import com.garrilix.common.helper.CacheHomeDataUtil
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestBaiYuan
import com.garrilix.common.network.requestChargeInfo
import com.garrilix.common.network.requestDayWithdraw
import com.garrilix.common.network.requestHomeCaptcha
import com.garrilix.common.network.requestHomeHeader
import com.garrilix.common.network.requestHomeReward
import com.garrilix.common.network.requestHomeTasks
import com.garrilix.common.network.requestHomeUserInfo
import com.garrilix.common.network.requestMoneyWithdraw
import com.garrilix.common.network.requestVerifyPhone
import com.garrilix.common.network.requestWithdrawInfo
import com.garrilix.walk.home.fragment.NewHomeStepFragment
import com.garrilix.walk.home.view.HomeStepView
import com.garrilix.walk.utils.ChargeUtil
import org.greenrobot.eventbus.EventBus
import unnamed.GoldBeanCallback
import unnamed.HomeDialogView
import unnamed.LoadDataListener
import unnamed.RequestCallback

/**
 * 首页计步页的数据与请求：用户信息、头部任务和任务列表显示在 [HomeStepView]，
 * 奖励交给 [GoldBeanCallback]，弹窗交给 [HomeDialogView]，每日提现的每一步交回页面
 */
class HomeStepPresenter(
    private val activity: FragmentActivity,
    private val fragment: NewHomeStepFragment,
    private val dialogView: HomeDialogView,
    private val goldCallback: GoldBeanCallback
) {
    /**
     * Built from the fragment; every request in this class goes through it.
     */
    private val request = NetworkRequest.from(fragment)
    /**
     * Created on first access, so onCreate, createView or any getter builds it with the activity
     * as context.
     */
    private val homeStepView by lazy { HomeStepView(activity) }
    private var dataListener: LoadDataListener<Long>? = null
    private var chargeState: String? = null
    /**
     * Cleared after the first successful user-info load, which is what separates mode 1 from mode
     * 2 for the listener.
     */
    private var isFirstLoad = true
    /** 下次可领步数奖励的时间 */
    private var nextStepTime = 0L

    fun setDataListener(listener: LoadDataListener<Long>) {
        dataListener = listener
    }

    fun onCreate(savedInstanceState: Bundle?) {
        // Random withdraw does nothing until the header tasks contain a random entry. The RTA
        // entry passes the rta header task even when it is null.
        homeStepView.setEntries(listOf(
            "签到" to { EventBus.getDefault().post(SignInEvent(true)) },
            "领步数奖励" to { onStepRewardClick() },
            "运动红包" to { onRedPacketClick(YunDongEvent.POSITION_RED) },
            "零门槛红包" to { onRedPacketClick(YunDongEvent.POSITION_MONEY_RED) },
            "手气红包" to { onRedPacketClick(YunDongEvent.POSITION_SHOU_QI) },
            "随机提现" to { homeStepView.getHeaderTask("random")?.let { EventBus.getDefault().post(HomeRandomEvent(it)) } },
            "支付宝提现" to { dialogView.showRtaDialog(homeStepView.getHeaderTask("rta")) },
            "钱袋提现" to { refreshWithdrawInfo() },
            "充电赚金币" to { EventBus.getDefault().post(EventTaskClick("power_reward_btn")) },
            "红包答题" to { dialogView.onRedPackAnswer() },
            "规则说明" to { dialogView.showHelpDialog() }
        ))
    }

    fun createView(): View = homeStepView

    fun getStepView() = homeStepView

    /** 运动页的红包：运动、零门槛、手气，任务 id 取自首页数据 */
    private fun onRedPacketClick(position: Int) {
        // Missing user info yields an empty task id instead of skipping the event.
        val data = homeStepView.getUserInfo()?.getData()
        // Any position other than red and money red falls through to the shou_qi task id.
        val taskId = when (position) {
            YunDongEvent.POSITION_RED -> data?.getRed_task_id()
            YunDongEvent.POSITION_MONEY_RED -> data?.getLmk_task_id()
            else -> data?.getShou_qi_task_id()
        }
        EventBus.getDefault().post(YunDongEvent(taskId ?: "", false, position, ""))
    }

    /** 冷却中显示倒计时，否则弹出步数红包 */
    private fun onStepRewardClick() {
        // Remaining cooldown in ms. For example, 10 minutes after a claim with the 30-minute
        // interval, 1,200,000 ms are left for the countdown. nextStepTime starts at 0, so the
        // first click in a process never waits.
        val residue = nextStepTime - System.currentTimeMillis()
        if (residue > 0) {
            EventBus.getDefault().post(ShowCountDownDialogEvent(true, residue, "步数奖励"))
        } else {
            EventBus.getDefault().post(YunDongEvent("step", false, YunDongEvent.POSITION_STEP, ""))
        }
    }

    fun loadData() {
        // The three requests are independent and may finish in any order. Only the user-info
        // request feeds the listener and the guide event.
        request.requestHomeUserInfo(RequestCallback({ info ->
            showUserInfo(info)
            // Steps reach the listener as a Long, or null when missing. The second argument is 1
            // on the first successful load and 2 afterwards.
            dataListener?.onLoadData(info?.getData()?.getSteps()?.toLong(), if (isFirstLoad) 1 else 2)
            // Set only after a successful user-info response, so a failed first load leaves the
            // first-load path open for the next success.
            if (isFirstLoad) {
                isFirstLoad = false
                EventBus.getDefault().post(MainGuideEvent(0, "首页数据初始化"))
            }
        }, { ToastHelper.showToast(it) }))
        // Header and task failures are silent and keep the current content.
        request.requestHomeHeader(RequestCallback({ homeStepView.setHeaderTasks(it) }, {}))
        request.requestHomeTasks(RequestCallback({ homeStepView.setTasks(it?.getData()?.getList()) }, {}))
    }

    fun refreshUserInfo() {
        request.requestHomeUserInfo(RequestCallback({ showUserInfo(it) }, {}))
    }

    /** 显示用户信息；服务器说得到了一次随机提现机会时弹出随机提现奖励 */
    private fun showUserInfo(info: NewHomeMainUserInfo?) {
        // Cached before display, so AtmWithDrawActivity reads its balance from the same data.
        CacheHomeDataUtil.setHomeUserInfo(info)
        homeStepView.setUserInfo(info)
        // Runs on every user-info load, initial or refresh, for as long as the server keeps the
        // flag set.
        if (info?.getData()?.isRandom_tx_reward() == true) dialogView.showRandomTxRewardDialog()
    }

    fun refreshWithdrawInfo() {
        // On success the info, possibly null, goes to the dialog view; a failure only shows a
        // toast.
        request.requestWithdrawInfo(RequestCallback({ dialogView.showMoneyWithdrawDialog(it) }, { ToastHelper.showToast(it) }))
    }

    /** 钱袋提现：type "1" 微信，"2" 支付宝；结果以 WithdrawResultEvent 发出 */
    fun withdraw(money: String, type: String) {
        request.requestMoneyWithdraw(money, type, RequestCallback({
            EventBus.getDefault().post(WithdrawResultEvent(true, it))
        }, { EventBus.getDefault().post(WithdrawResultEvent(false, null)) }))
    }

    /** 每日提现的一步，结果交给页面的 handleWithdrawStep */
    fun dayWithdraw(type: String, step: String, ruleId: String, money: String) {
        // The fragment always gets a call: true with the body on success, or false with null after
        // the toast on failure.
        request.requestDayWithdraw(type, step, ruleId, money, RequestCallback({
            fragment.handleWithdrawStep(true, it)
        }, {
            ToastHelper.showToast(it)
            fragment.handleWithdrawStep(false, null)
        }))
    }

    fun captchaVerify(validate: String, captchaId: String) {
        // Null or false bodies and request failures all become a failed verify event.
        request.requestHomeCaptcha(validate, captchaId, RequestCallback({
            EventBus.getDefault().post(YiDunVerifyEvent(it == true))
        }, { EventBus.getDefault().post(YiDunVerifyEvent(false)) }))
    }

    /**
     * Lets the page treat a client-side captcha failure the same as a server rejection.
     */
    fun onCaptchaFail() = EventBus.getDefault().post(YiDunVerifyEvent(false))

    fun phoneLogin(token: String, accessToken: String) {
        // A success with a true body posts code 200 and true, and a success with any other body
        // posts code 200 and false. A failure posts code 0 with the error text.
        request.requestVerifyPhone(token, accessToken, RequestCallback({
            EventBus.getDefault().post(YiDunPhoneVerifyEvent(it == true, 200, ""))
        }, { EventBus.getDefault().post(YiDunPhoneVerifyEvent(false, 0, it)) }))
    }

    fun requestBaiYuan() {
        // Failures are dropped, so no BaiYuanTKEvent is posted.
        request.requestBaiYuan(RequestCallback({ EventBus.getDefault().post(BaiYuanTKEvent(it)) }, {}))
    }

    fun requestChargeInfo() {
        // A null body resets the count to -1; a failure keeps the previous value. The count lives
        // in the companion, so all presenters share it.
        request.requestChargeInfo(RequestCallback({ chargeRewardCount = it ?: -1 }, {}))
    }

    fun getChargeState() = chargeState

    fun setChargeState(state: String) {
        chargeState = state
    }

    /** 领充电奖励 */
    fun showPowerReward() = reward("charge", "") { goldCallback.onGoldSuccess(it, CHARGE_REWARD) }

    /**
     * The did is sent as the reward id, and the gold goes to the gold callback with an empty
     * message.
     */
    fun doubleLmkHongBao(did: String?) = reward("double_lmk", did) { goldCallback.onGoldSuccess(it, "") }

    /**
     * Sends the task's rule id as text. After showing the result, it reloads all home data so the
     * user info, header and task list are fetched again.
     */
    fun onDoubleTask(task: HomeTask.DataBean.ListBean?) = reward("double_task", task?.getRule_id()?.toString()) {
        dialogView.showGoldResult("${it.getGold()}")
        loadData()
    }

    fun onContinueTask() = reward("continue_task", "") { dialogView.showGoldResult("${it.getGold()}") }

    fun onCalendarRemind() = reward("calendar", "") { dialogView.showGoldResult("${it.getGold()}") }

    fun onRedVideo(taskId: String) = reward("red", taskId) { goldCallback.onGoldSuccess(it, "") }

    fun onStepVideo() = reward("step", "") {
        // The cooldown starts only once the server grants gold, so a failed claim can be retried
        // at once.
        nextStepTime = System.currentTimeMillis() + STEP_REWARD_INTERVAL
        goldCallback.onGoldSuccess(it, "")
    }

    /**
     * The ecpm string is sent as the reward id.
     */
    fun onMoneyRedVideo(ecpm: String) = reward("lmk", ecpm) { goldCallback.onGoldSuccess(it, "") }

    /**
     * The qpgg string is sent as the reward id.
     */
    fun onShouQiVideo(qpgg: String) = reward("shou_qi", qpgg) { goldCallback.onGoldSuccess(it, "") }

    fun onRedPackAnswerVideo() = reward("red_pack", "") { goldCallback.onGoldSuccess(it, "") }

    /**
     * The sign type goes as a decimal string, and the gold is shown in the sign dialog with flag
     * true.
     */
    fun signIn(type: Int) = reward("sign", type.toString()) { dialogView.showSignGoldDialog("${it.getGold()}", true) }

    /**
     * An adId that is not a decimal integer is passed as 0.
     */
    fun playAd(adId: String) = RewardVideoPresenter.showRewardVideo(activity, 1000, adId.toIntOrNull() ?: 0, "", "")

    /**
     * Common path for every reward kind. A non-null GoldBean goes to onGold, and a null body
     * counts as a failure with an empty message. A request failure both toasts and reaches
     * onGoldFail with the server's text.
     */
    private fun reward(kind: String, id: String?, onGold: (GoldBean) -> Unit) {
        request.requestHomeReward(kind, id, RequestCallback({
            if (it != null) onGold(it) else goldCallback.onGoldFail("")
        }, {
            // 服务器拒绝（如红包已翻倍、补贴已领）时提示它的原因
            ToastHelper.showToast(it)
            goldCallback.onGoldFail(it)
        }))
    }

    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onVisible() {}
    fun onInvisible() {}

    companion object {
        /** 充电奖励的 msg */
        const val CHARGE_REWARD = "100893235"
        /**
         * 30 × 60 × 1000 = 1,800,000 ms, or 30 minutes.
         */
        private const val STEP_REWARD_INTERVAL = 30 * 60 * 1000L

        /** 今天还能领的充电奖励次数，-1 为未知 */
        private var chargeRewardCount = -1

        /** 充电时可领；次数用完时服务器不发奖，页面提示已达上限 */
        @JvmStatic
        fun isPowerRewardReady() = ChargeUtil.isCharging(AppConfig.context)

        /**
         * Returns -1 until requestChargeInfo has received a body.
         */
        @JvmStatic
        fun getChargeRewardCount() = chargeRewardCount
    }
}
