package com.garrilix.walk.utils

import android.text.format.DateUtils

/**
 * 日期判断
 */
object DateUtil {
    /** timeMillis 在今天 */
    @JvmStatic
    fun isToday(timeMillis: Long): Boolean = DateUtils.isToday(timeMillis)
}
