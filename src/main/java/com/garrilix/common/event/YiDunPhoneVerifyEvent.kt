/*
 * Immutable event holding a success flag, an int code and a non-null message, each read through
 * its own getter.
 */
package com.garrilix.common.event

/** 易盾一键认证本机号码的结果，code 657226 时 msg 给用户看 */
class YiDunPhoneVerifyEvent(private val success: Boolean, private val code: Int, private val msg: String) {
    fun isSuccess() = success
    fun getCode() = code
    fun getMsg() = msg
}
