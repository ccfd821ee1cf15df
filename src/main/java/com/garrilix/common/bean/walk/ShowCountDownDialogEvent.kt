/*
 * Asks to show or hide the cooldown dialog; its private fields are read through Java-style
 * getters.
 */
package com.garrilix.common.bean.walk

/** 奖励还在冷却：显示剩余时间（毫秒） */
class ShowCountDownDialogEvent(private val show: Boolean, private val residueTime: Long, private val type: String) {
    fun isShow() = show
    fun getResidueTime() = residueTime
    fun getType() = type
}
