/*
 * Supplies the red envelope rain home screen: requestRedHome loads home info into
 * redHomeInfoLiveData, which the fragment observes. A reward video started by showRewardAd leads,
 * once a TaskDoneEvent of type RED_HOME_REWARD_TASK arrives, to requestRedHomeTask. That call
 * claims the task reward, shows a toast and reloads the home info so the remaining count
 * refreshes. The instance is subscribed to EventBus from init until onCleared.
 */
package com.garrilix.walk.redenveloprain.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.bean.RedHomeInfoBean
import com.garrilix.common.event.AdSkipEvent
import com.garrilix.common.event.EventType
import com.garrilix.common.event.TaskDoneEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.SuccessCallback

/**
 * 红包雨首页
 */

class RedHomeViewModel : BaseViewModel(){

    private val redHomeInfoLiveData = MutableLiveData<RedHomeInfoBean>()

    init {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    private fun requestRedHomeTask(){
        NetworkRequest.from(this).requestRedHomeTaskReward(
            SuccessCallback {
                // The toast text is fixed and does not read the server response.
                ToastHelper.showToast("恭喜获得红包雨机会2次！")
                requestRedHome()
                // 刷新剩余
            }
        )
    }

    /** 视频跳过*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdSkip(event: AdSkipEvent?) {
        // Skips are not acted on here, so a skipped video claims no task reward from this class.
        event?.getAdType()
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 任务完成通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskDoneEvent(event: TaskDoneEvent?) {
        // Events of other task types, such as RED_RAIN_REWARD_TASK from the rain screen, are
        // ignored.
        if (event != null && event.getTaskType() == EventType.RED_HOME_REWARD_TASK) {
            // 继续请求红包
            requestRedHomeTask()
        }
    }


    /**
     * 获取激励视频
     */
    fun showRewardAd(activity: Activity,adId: Int) {
          // The fragment passes RED_HOME_REWARD_TASK as adId, and onTaskDoneEvent matches that
          // same type.
          RewardVideoPresenter.showRewardVideo(activity, sourceId = 14000, adCode = adId, adSubtype = "", adMmtype = "")


    }

    /**
     * 获取红包雨首页信息
     */
    fun requestRedHome(){
        NetworkRequest.from(this).requestRedHomeInfo(
            SuccessCallback {
                // Each success replaces the value, so the fragment's observer runs again with the
                // fresh count.
                redHomeInfoLiveData.value = it
            }
        )
    }

    fun getRedHomeInfoLiveData(): MutableLiveData<RedHomeInfoBean> {
        return redHomeInfoLiveData
    }
}
