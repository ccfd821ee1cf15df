package com.garrilix.ad.msdk.presenter

import android.app.Activity
import unnamed.ShowCallback

/**
 * 插屏广告（单例），交给 [InterstitialFullAdPresenter]；关闭时回调 setAdListener 的 listener
 */
class InterAdPresenter private constructor(private val activity: Activity) {
    private var posId = 0
    private var listener: (() -> Unit)? = null
    private val presenter by lazy { InterstitialFullAdPresenter(activity) { posId.toString() } }

    companion object {
        private var instance: InterAdPresenter? = null

        @JvmStatic
        fun getInstance(activity: Activity): InterAdPresenter =
            instance?.takeIf { it.activity === activity } ?: InterAdPresenter(activity).also { instance = it }
    }

    /** 展示 posId 位的插屏 */
    fun loadAd(activity: Activity?, posId: Int) {
        if (activity == null) return
        this.posId = posId
        presenter.showFullScreenVideoWithCallback(posId.toString(), object : ShowCallback {
            override fun onAdShow() {}
            override fun onAdClose(ecpm: String) {
                listener?.invoke()
            }
            override fun onAdSkip() {}
        }, activity)
    }

    fun setAdListener(listener: () -> Unit) {
        this.listener = listener
    }
}
