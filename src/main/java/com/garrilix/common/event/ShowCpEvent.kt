/*
 * Event whose only payload is a flag, read back through isShow().
 */
package com.garrilix.common.event

/** 显示插屏广告 */
class ShowCpEvent(private val show: Boolean) {
    fun isShow() = show
}
