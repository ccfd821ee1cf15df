/*
 * Carries one immutable close flag, read through isClose.
 */
package com.garrilix.common.event

/** 短信认证页关闭 */
class CloseMessageAuthEvent(private val close: Boolean) {
    fun isClose() = close
}
