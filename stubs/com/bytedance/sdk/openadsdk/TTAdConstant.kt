// Stand-in for the ad SDK's TTAdConstant.
package com.bytedance.sdk.openadsdk

object TTAdConstant {
    const val VERTICAL = 1
}
