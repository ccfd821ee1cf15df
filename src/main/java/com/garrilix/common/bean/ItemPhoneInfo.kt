package com.garrilix.common.bean

import com.garrilix.common.datatype.PhoneType

/**
 * One quick toggle of the tool home page.
 * @param lightBright brightness in percent, -1 for automatic
 * @param lockTime screen-off time in seconds
 */
data class ItemPhoneInfo(
    val type: PhoneType,
    var isSelect: Boolean,
    val name: String,
    var innerText: String?,
    var lightBright: Float,
    var lockTime: Int
)
