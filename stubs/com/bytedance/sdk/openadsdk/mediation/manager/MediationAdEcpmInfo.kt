// Stand-in for the ad SDK's MediationAdEcpmInfo: which network served an ad, at what price.
package com.bytedance.sdk.openadsdk.mediation.manager

data class MediationAdEcpmInfo(
    val sdkName: String,
    val customSdkName: String,
    val slotId: String,
    val ecpm: String,
    val requestId: String
)
