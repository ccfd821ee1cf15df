package com.garrilix.common.utils

import java.util.Locale

/**
 * 金额文字
 */
object NumberFormatUtil {
    /** 两位小数；不是数字时原样返回 */
    @JvmStatic
    fun formatMoney(money: String?): String =
        money?.toDoubleOrNull()?.let { String.format(Locale.US, "%.2f", it) } ?: (money ?: "")
}
