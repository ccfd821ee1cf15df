/*
 * Immutable event with a single success flag, read through isSuccess().
 */
package com.garrilix.common.event

/** 易盾验证码二次校验的结果 */
class YiDunVerifyEvent(private val success: Boolean) {
    fun isSuccess() = success
}
