package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.widget.FrameLayout

/**
 * 信息流广告，交给 [FeedAdViewPresenter]
 */
class AdPresenter(private val activity: Activity) {
    private var adFrom = ""

    /** slotType 目前只有 1（信息流），label 为上报来源 */
    fun setAdSlot(slotType: Int, label: String) {
        adFrom = label
    }

    fun showAd(container: FrameLayout, activity: Activity) {
        FeedAdViewPresenter(this.activity, "").showFeedAd(container, activity, adFrom)
    }
}
