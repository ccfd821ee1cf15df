/*
 * Immutable: the status, the next flag and the position are fixed at construction and exposed only
 * through getters.
 */
package com.garrilix.common.bean.walk

/** 首页引导的一步结束，next 为接着下一步 */
class HomeGuideEvent(private val status: Status, private val next: Boolean, private val position: Int) {
    enum class Status { START, END }

    fun getStatus() = status
    fun isNext() = next
    fun getPosition() = position
}
