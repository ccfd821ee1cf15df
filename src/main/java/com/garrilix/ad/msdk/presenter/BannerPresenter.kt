package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.widget.FrameLayout

/**
 * 底部 banner 广告，以信息流广告展示，交给 [FeedAdViewPresenter]
 */
class BannerPresenter(private val activity: Activity) {
    private var adFrom = ""

    /** type 目前只有 1，label 为上报来源 */
    fun setAdInfo(type: Int, label: String) {
        adFrom = label
    }

    fun showBanner(container: FrameLayout, activity: Activity) {
        FeedAdViewPresenter(this.activity, "").showFeedAd(container, activity, adFrom)
    }
}
