package com.garrilix.walk.utils

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * 日期判断
 */
object DateUtil {
    /** timeMillis 在今天（本地时区） */
    @JvmStatic
    fun isToday(timeMillis: Long): Boolean =
        Instant.ofEpochMilli(timeMillis).atZone(ZoneId.systemDefault()).toLocalDate() == LocalDate.now()
}
