// Stand-in for the ad SDK's TTNativeAd: a labelled view that reports show, click and dislike.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

open class TTNativeAd internal constructor(context: Context, private val info: MediationAdEcpmInfo) {

    interface AdInteractionListener {
        fun onAdClicked(view: View?, nativeAd: TTNativeAd)
        fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd)
        fun onAdShow(nativeAd: TTNativeAd)
    }

    val mediationManager = MediationBaseManager(info)
    private var renderListener: MediationExpressRenderListener? = null
    private var interaction: AdInteractionListener? = null
    private var dislike: TTAdDislike.DislikeInteractionCallback? = null

    /** The "ad": a label (a tap is a click) and a 不感兴趣 button; it is shown once it is on screen. */
    val adView: View = LinearLayout(context).apply {
        addView(StandInAdView.label(context, "广告 · " + info.slotId).apply { setOnClickListener { click(it) } })
        addView(StandInAdView.label(context, "不感兴趣").apply {
            // Reports the choice at once, where the SDK first shows a dialog of reasons to choose
            // from.
            setOnClickListener { dislike?.run { onShow(); onSelected(0, "不感兴趣", false) } }
        })
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                mediationManager.markShown()
                renderListener?.onAdShow()
                interaction?.onAdShow(this@TTNativeAd)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    private fun click(view: View) {
        renderListener?.onAdClick()
        interaction?.onAdClicked(view, this)
    }

    fun setExpressRenderListener(listener: MediationExpressRenderListener?) {
        renderListener = listener
    }

    /**
     * The activity is ignored here; the SDK shows its dislike dialog over it.
     */
    fun setDislikeCallback(activity: Activity?, callback: TTAdDislike.DislikeInteractionCallback?) {
        dislike = callback
    }

    /** Renders on the main thread; the view then waits to be added. */
    fun render() {
        Handler(Looper.getMainLooper()).post {
            // Always succeeds; the SDK can report onRenderFail instead.
            renderListener?.onRenderSuccess(adView, -1f, -2f, true)
        }
    }

    fun registerViewForInteraction(container: ViewGroup, clickViews: List<View>, listener: AdInteractionListener?) {
        interaction = listener
        clickViews.forEach { view -> view.setOnClickListener { click(it) } }
    }

    /** A destroyed ad reports nothing more. */
    fun destroy() {
        renderListener = null
        interaction = null
        dislike = null
        mediationManager.destroy()
    }
}
