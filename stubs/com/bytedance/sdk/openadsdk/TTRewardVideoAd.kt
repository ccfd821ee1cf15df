// Stand-in for the ad SDK's TTRewardVideoAd: a full-screen layer; 关闭 after watching gives the reward.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

class TTRewardVideoAd internal constructor(private val info: MediationAdEcpmInfo) {

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
    }

    val mediationManager = MediationBaseManager(info)
    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity?) {
        if (activity == null) return
        mediationManager.markShown()
        // Unlike the SDK, no video loads or plays here: a labelled layer covers the activity, and
        // 关闭 always reports a valid reward of type 0 with no extra info.
        StandInAdView.showFullScreen(activity, "激励视频广告 · " + info.slotId,
            { listener?.onAdVideoBarClick() }, { listener?.onSkippedVideo() },
            { listener?.run { onVideoComplete(); onRewardArrived(true, 0, null) } }, { listener?.onAdClose() })
        listener?.onAdShow()
    }
}
