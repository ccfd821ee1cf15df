// Stand-in for the ad SDK's TTAdNative: "loads" ads on the main thread, with no network.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import java.util.UUID

class TTAdNative internal constructor(private val context: Context?) {

    interface FeedAdListener {
        fun onError(code: Int, message: String)
        fun onFeedAdLoad(ads: List<TTFeedAd>)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?)
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd?)
        fun onRewardVideoCached(ad: TTRewardVideoAd?)
    }

    fun loadFeedAd(slot: AdSlot, listener: FeedAdListener) = load(slot, listener::onError) { context, info ->
        listener.onFeedAdLoad(List(maxOf(1, slot.adCount)) { TTFeedAd(context, info) })
    }

    fun loadFullScreenVideoAd(slot: AdSlot, listener: FullScreenVideoAdListener?) =
        load(slot, { code, msg -> listener?.onError(code, msg) }) { _, info ->
            val ad = TTFullScreenVideoAd(info)
            listener?.onFullScreenVideoAdLoad(ad)
            listener?.onFullScreenVideoCached(ad)
        }

    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener) = load(slot, listener::onError) { _, info ->
        val ad = TTRewardVideoAd(info)
        listener.onRewardVideoAdLoad(ad)
        listener.onRewardVideoCached(ad)
    }

    /** Answers on the main thread: an error for a missing context or code id, else one ad of that slot. */
    private fun load(slot: AdSlot, onError: (Int, String) -> Unit, onLoad: (Context, MediationAdEcpmInfo) -> Unit) {
        // Answers on a later main-thread turn with a made-up ad for any non-empty code id and
        // never uses the network, whereas the SDK's loader can also fail for lack of fill or
        // connection.
        Handler(Looper.getMainLooper()).post {
            when {
                context == null -> onError(40000, "context is null")
                slot.codeId.isEmpty() -> onError(40006, "code id is empty")
                else -> onLoad(context, MediationAdEcpmInfo("pangle", "", slot.codeId, "0", UUID.randomUUID().toString()))
            }
        }
    }
}
