// Stand-in for the ad SDK's mediation manager of one loaded ad (feed, full-screen or reward).
package com.bytedance.sdk.openadsdk.mediation.manager

class MediationBaseManager(private val info: MediationAdEcpmInfo) {
    /** Set once the ad has been shown. */
    var showEcpm: MediationAdEcpmInfo? = null
        internal set
    val bestEcpm: MediationAdEcpmInfo get() = info
    val multiBiddingEcpm: List<MediationAdEcpmInfo> get() = listOf(info)
    val isExpress: Boolean = true
    var isReady: Boolean = true
        private set

    /**
     * Fixed at true here, where the SDK answers for the ad actually served.
     */
    fun hasDislike(): Boolean = true

    /** A shown ad is used up. */
    internal fun markShown() {
        showEcpm = info
        isReady = false
    }

    fun destroy() {
        isReady = false
    }
}
