/*
 * Event carrying one flag, set at construction and read through isSignIn().
 */
package com.garrilix.common.event

/** 打开签到 */
class SignInEvent(private val signIn: Boolean) {
    fun isSignIn() = signIn
}
