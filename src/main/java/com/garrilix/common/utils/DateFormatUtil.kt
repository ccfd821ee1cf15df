/*
 * Formats today's date in the device time zone and compares it with dates that SpHelper stores
 * under keys looked up by int id. An id with no key always yields false.
 */
package com.garrilix.common.utils

import unnamed.SpHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期文字（yyyy-MM-dd）
 */
object DateFormatUtil {
    /** 按 id 记下日期的键：51 随机提现引导 */
    private val recordKeys = mapOf(51 to "KEY_SHOW_RANDOM_TX")

    @JvmStatic
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** id 处记下的日期是今天 */
    @JvmStatic
    fun isTodayRecorded(id: Int): Boolean = recordKeys[id]?.let { SpHelper.getString(it) == getCurrentDate() } == true
}
