/*
 * Throttles taps per key on the monotonic elapsedRealtime clock; a time is stored only when a tap
 * passes.
 */
package com.garrilix.common.utils

import android.os.SystemClock

/**
 * 防重复点击：同一 key 在 interval 毫秒内只放行一次
 */
object ClickUtil {

    private val lastClicks = HashMap<String, Long>()

    @JvmStatic
    fun canClick(key: String, interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[key]
        // With interval 500 and a last pass at 1000, a tap at 1400 is refused and does not extend
        // the wait, while one at 1500 passes and becomes the new last.
        if (last != null && now - last < interval) return false
        lastClicks[key] = now
        return true
    }
}
