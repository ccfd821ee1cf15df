package com.garrilix.ad.msdk.presenter

import android.app.Activity

/**
 * 插全屏广告（单例），交给 [InterstitialFullAdPresenter]
 */
class InterFullSinglePresenter private constructor(private val activity: Activity) {
    private var adId = 0
    private val presenter by lazy { InterstitialFullAdPresenter(activity) { adId.toString() } }

    companion object {
        private var instance: InterFullSinglePresenter? = null

        @JvmStatic
        fun getInstance(activity: Activity): InterFullSinglePresenter =
            instance?.takeIf { it.activity === activity } ?: InterFullSinglePresenter(activity).also { instance = it }
    }

    fun showAd(adId: Int, activity: Activity) {
        this.adId = adId
        presenter.showFullScreenVideo(adId.toString(), activity)
    }
}
