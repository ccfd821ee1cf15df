// Stand-in for the ad SDK's TTFullScreenVideoAd: a full-screen layer with 跳过 and 关闭.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

class TTFullScreenVideoAd internal constructor(private val info: MediationAdEcpmInfo) {

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }

    val mediationManager = MediationBaseManager(info)
    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener?) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity?) {
        if (activity == null) return
        mediationManager.markShown()
        // Adds a layer over this activity's window, where the SDK opens its own full-screen
        // activity to play the video.
        StandInAdView.showFullScreen(activity, "全屏视频广告 · " + info.slotId,
            { listener?.onAdVideoBarClick() }, { listener?.onSkippedVideo() },
            { listener?.onVideoComplete() }, { listener?.onAdClose() })
        listener?.onAdShow()
    }
}
