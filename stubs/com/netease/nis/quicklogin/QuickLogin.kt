// Stand-in for NetEase YiDun one-click phone-number login (com.netease.nis.quicklogin): hands out a token for this device unless a test sets QuickLogin.failing.
package com.netease.nis.quicklogin

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.util.UUID

class QuickLogin private constructor() {

    /** Gets the token of the device's number, on the main thread. */
    interface TokenListener {
        fun onGetTokenSuccess(token: String, accessCode: String)
        fun onGetTokenError(token: String, msg: String)
    }

    private var deviceId: String? = null

    @SuppressLint("HardwareIds")
    fun init(context: Context) {
        deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: context.packageName
    }

    /** Checks that a number can be had: init done and not failing. */
    fun prefetchMobileNumber(listener: TokenListener) = onePass(listener)

    /**
     * No carrier check is made, unlike the YiDun SDK: the outcome depends only on init and
     * failing, and the access code is built from the device id.
     */
    fun onePass(listener: TokenListener) {
        val token = UUID.randomUUID().toString()
        val device = deviceId
        Handler(Looper.getMainLooper()).post {
            when {
                device == null -> listener.onGetTokenError(token, "未初始化")
                failing -> listener.onGetTokenError(token, "一键登录不可用")
                else -> listener.onGetTokenSuccess(token, "ac_$device")
            }
        }
    }

    companion object {
        private val instance = QuickLogin()

        /** Set by tests: the number check fails while it is true. */
        @JvmStatic
        var failing = false

        @JvmStatic
        fun getInstance(): QuickLogin = instance
    }
}
