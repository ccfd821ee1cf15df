// Stand-in for the ad SDK's TTAdManager: hands out the loader.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdManager {
    fun createAdNative(context: Context?): TTAdNative = TTAdNative(context)
}
