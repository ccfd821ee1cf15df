package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.garrilix.common.event.TaskDoneEvent
import org.greenrobot.eventbus.EventBus
import unnamed.FullScreenAdListener
import unnamed.ShowCallback

/**
 * 全屏视频广告，交给 [InterstitialFullAdPresenter]。看完关闭即完成 adId 位的任务（TaskDoneEvent），
 * 跳过或加载不了为失败
 */
class FullScreenPresenter private constructor(private val activity: Activity) {

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity) = FullScreenPresenter(activity)
    }

    fun showAd(adId: Int, listener: FullScreenAdListener, activity: Activity) {
        var skipped = false
        InterstitialFullAdPresenter(this.activity) { adId.toString() }
            .showFullScreenVideoWithCallback(adId.toString(), object : ShowCallback {
                override fun onAdShow() = listener.onAdShow()

                override fun onAdClose(ecpm: String) {
                    if (!skipped) EventBus.getDefault().post(TaskDoneEvent(adId))
                    listener.onAdClose()
                }

                override fun onAdSkip() {
                    skipped = true
                    listener.onAdFail("视频已跳过")
                }
            }, activity)
    }
}
