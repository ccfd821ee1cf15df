// Stand-in for the ad SDK's TTFeedAd: a feed ad (see TTNativeAd).
package com.bytedance.sdk.openadsdk

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo

class TTFeedAd internal constructor(context: Context, info: MediationAdEcpmInfo) : TTNativeAd(context, info)
