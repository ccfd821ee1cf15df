package com.garrilix.common.utils

import java.util.Locale

/**
 * 时间格式化
 */
object TimeUtils {
    /** 秒数转 "mm:ss" */
    @JvmStatic
    fun formatSeconds(seconds: Long): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}
