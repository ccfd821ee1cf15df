// Stand-in for the ad SDK's entry (TTAdSdk): no network, ads are plain labelled views.
package com.bytedance.sdk.openadsdk

object TTAdSdk {
    private val adManager = TTAdManager()

    fun getAdManager(): TTAdManager = adManager

    /** The stand-in needs no set-up, so it is always ready. */
    fun isInitSuccess(): Boolean = true
}
