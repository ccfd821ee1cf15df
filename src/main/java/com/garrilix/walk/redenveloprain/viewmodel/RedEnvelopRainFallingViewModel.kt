/*
 * Runs the data side of the falling envelope screen: the timer, the ads and the reward request.
 * requestRedFallInfo stores count_down seconds before publishing the info, and startCountDown
 * reads that value, so it belongs after the info arrives unless setCountDown is called directly.
 * The timer posts remaining whole seconds, then -1 at the end. The screen reports the tapped total
 * through setTotalRedNum, and requestRedPacket sends it once a RED_RAIN_REWARD_TASK TaskDoneEvent
 * arrives or a full screen ad fails. The instance is subscribed to EventBus from construction
 * until onCleared.
 */
package com.garrilix.walk.redenveloprain.viewmodel

import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.ad.msdk.presenter.FullScreenPresenter
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.GoldDoubleSuccessEvent
import com.garrilix.common.bean.RedFallInfoBean
import com.garrilix.common.bean.RedFallPackageBean
import com.garrilix.common.bean.qcjb.DailyTaskResultBean
import com.garrilix.common.event.AdSkipEvent
import com.garrilix.common.event.EventType
import com.garrilix.common.event.TaskDoneEvent
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.FullScreenAdListener
import unnamed.RequestCallback
import unnamed.SuccessCallback
import unnamed.UserManager
import java.util.Random

/**
 * 红包雨红包飞落
 */


class RedEnvelopRainFallingViewModel : BaseViewModel(){

    val redFallInfoLiveData = MutableLiveData<RedFallInfoBean>()

    val redFallPackageLiveData = MutableLiveData<RedFallPackageBean>()

    val countDownLiveData = MutableLiveData<Long>()

    val adSkippedLiveData = MutableLiveData<Boolean>()

    val goldLiveData = MutableLiveData<GoldBean>()

    val taskFinishLiveData = MutableLiveData<Boolean>()

    val dailyTaskResultLiveData = MutableLiveData<DailyTaskResultBean.Result?>()

    /** 倒计时时长，单位秒*/
    private var countDown = 0

    var countDownTimer: CountDownTimer? = null
        private set

    private var fullScreenPresenter: FullScreenPresenter? = null

    init {
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /** 总计点了多少个红包，请求服务器时需要总数*/
    private var totalRedNum = 0

    private val random =  Random()

    /** 双倍金币成功*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoubleSuccessEvent(event: GoldDoubleSuccessEvent?) {
        // Only events with position 1081 are forwarded, and any other position is ignored.
        if (event != null && event.position == 1081) {
            goldLiveData.value = event.data
        }
    }

    /**
     * 任务完成通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskDoneEvent(event: TaskDoneEvent?) {
        if (event != null && event.getTaskType() == EventType.RED_RAIN_REWARD_TASK) {
            // 继续请求红包
            requestRedPacket()
            Log.e("gaohua","奖励视频观看完成--")
        }
    }

    /** 视频跳过*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdSkip(event: AdSkipEvent?) {
        Log.e("gaohua","视频跳过")
        event?.getAdType()
        // Every skip event sets the flag, because the ad type is not checked.
        adSkippedLiveData.value = true
    }


    /** 设置总共点了多少个红包*/
    fun setTotalRedNum(redNum:Int){
        totalRedNum = redNum
    }

    /** 获取总共点了多少个红包*/
    fun getTotalRedNum():Int{
        return totalRedNum
    }

    /** 设置倒计时时长*/
    fun setCountDown(countDownSeconds: Int){
        countDown = countDownSeconds
    }


    /**
     * 获取激励视频
     */
    fun showRewardAd(activity: Activity,adId: Int,adType: Int) {
        // 0 走激励视频，其余走全屏视频
        if (adType == 0) {
            // In this branch the packet is requested from onTaskDoneEvent, not here.
            RewardVideoPresenter.showRewardVideo(activity, 14000, adId, "", "")
        } else {
            fullScreenPresenter = FullScreenPresenter.newInstance(activity)
            fullScreenPresenter?.showAd(adId,object :
                FullScreenAdListener {
                override fun onAdClose() {
                }
                // A failed full screen ad still requests the packet. Closing a shown ad requests
                // nothing here.
                override fun onAdFail(failMessage: String?) {
                    requestRedPacket()
                }
                override fun onAdShow() {
                }
            },activity)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops onTick from writing LiveData after the ViewModel is cleared.
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }
    /**
     * 获取红包飞落页面信息
     */
    fun requestRedFallInfo(){
        NetworkRequest.from(this).requestRedFallInfo(
            RequestCallback({
                // The countdown is stored before the info is published, so an observer that starts
                // the timer on this emission gets the new duration. The error callback leaves both
                // unchanged.
                setCountDown(it?.count_down!!)
                redFallInfoLiveData.setValue(it)
            },{

            })
        )
    }



    /**
     * 领取红包
     */
    private fun requestRedPacket(){
        Log.e("gaohua","totalRedNum:"+totalRedNum)
        // Sends the running total set by setTotalRedNum, not a per-round count. For example, after
        // setTotalRedNum(12) the request carries 12.
        NetworkRequest.from(this).requestRedFallPackage(UserManager.getInstance().getUserId(),totalRedNum, SuccessCallback {
            redFallPackageLiveData.value = it
        })
    }

    /**
     * 开始倒计时
     */
    fun startCountDown() {
        // The duration is countDown seconds in milliseconds, with one tick per second, so 10 gives
        // 10000 ms. onTick truncates when dividing, so a tick at 9998 ms shows 9. A value of 0
        // makes CountDownTimer finish at once and post -1 with no ticks.
        countDownTimer = object : CountDownTimer(1000L * countDown, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownLiveData.value = millisUntilFinished / 1000
            }
            override fun onFinish() {
                countDownTimer?.cancel()
                // -1 marks the end and differs from a last tick that may show 0.
                countDownLiveData.value = -1
            }
        }.start()
    }

    /**
     * 网络请求每日任务完成状态
     */
    fun requestFinishDailyTask(){
        NetworkRequest.from(this).requestDailyTaskResult(
            RequestCallback({
                dailyTaskResultLiveData.value = it
            },{
                // A failure posts null, so observers can tell it apart from a result.
                dailyTaskResultLiveData.value = null
            })
        )
    }

}
