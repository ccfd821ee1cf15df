/*
 * Wraps the QuickLogin SDK singleton. initAuth sets up the SDK and prefetches the number; getToken
 * then asks for a one-pass token. init, fetchToken and authenticate are plain aliases of those
 * two.
 */
package com.garrilix.common.auth.yidun

import android.app.Activity
import com.netease.nis.quicklogin.QuickLogin

/**
 * 易盾一键登录（本机号码校验）：取 token 交给回调，失败时两个值都为空
 */
class YiDunAuthUtil private constructor() {

    /** 初始化并预取号，失败时回调 onFail */
    fun initAuth(activity: Activity, onFail: () -> Unit) {
        QuickLogin.getInstance().init(activity.applicationContext)
        QuickLogin.getInstance().prefetchMobileNumber(object : QuickLogin.TokenListener {
            // A successful prefetch is not reported, so callers only ever hear about failure.
            override fun onGetTokenSuccess(token: String, accessCode: String) {}

            override fun onGetTokenError(token: String, msg: String) = onFail()
        })
    }

    fun init(activity: Activity, onFail: () -> Unit) = initAuth(activity, onFail)

    /** 取 token 和 accessCode，失败时都为空 */
    fun getToken(callback: (token: String, accessCode: String) -> Unit) {
        QuickLogin.getInstance().onePass(object : QuickLogin.TokenListener {
            override fun onGetTokenSuccess(token: String, accessCode: String) = callback(token, accessCode)

            // The error's token and message are dropped, and the callback runs just as it does on
            // success.
            override fun onGetTokenError(token: String, msg: String) = callback("", "")
        })
    }

    fun fetchToken(callback: (token: String, accessCode: String) -> Unit) = getToken(callback)

    fun authenticate(callback: (token: String, accessCode: String) -> Unit) = getToken(callback)

    companion object {
        // @get:JvmName makes Java callers use instance() for this property, alongside
        // getInstance().
        @get:JvmName("instance")
        val instance = YiDunAuthUtil()

        fun getInstance(): YiDunAuthUtil = instance
    }
}
