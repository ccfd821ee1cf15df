/*
 * Returns the feed ad's own view after registering it for ad interaction.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd

/**
 * 自渲染信息流广告的 View
 */
object FeedViewFactory {
    /** 用广告自带的 View，点击和展示交给 listener；没有广告时返回 null */
    @JvmStatic
    fun createFeedView(ad: TTFeedAd?, activity: Activity?, parent: ViewGroup?, listener: TTNativeAd.AdInteractionListener): View? {
        if (ad == null || activity == null) return null
        val view = ad.adView
        // The ad view serves both as the container and as the single clickable view reported to
        // the listener.
        ad.registerViewForInteraction(view as ViewGroup, listOf(view), listener)
        return view
    }
}
