// Stand-in for the Alipay SDK's sign-in (com.alipay.sdk.app): answers with an auth code for the device's user unless a test sets AuthTask.failing.
package com.alipay.sdk.app

import android.annotation.SuppressLint
import android.app.Activity
import android.provider.Settings

class AuthTask(private val activity: Activity) {

    /**
     * Signs in with [authInfo] (the app's sign-in parameters); the answer holds `resultStatus`
     * ("9000" done, "6001" refused), `memo` and `result` ("success=true&result_code=200&auth_code=...&user_id=...").
     */
    @SuppressLint("HardwareIds")
    fun authV2(authInfo: String?, isShowLoading: Boolean): Map<String, String> {
        if (failing || authInfo.isNullOrEmpty()) {
            return mapOf("resultStatus" to "6001", "memo" to "用户取消", "result" to "")
        }
        // Ignores isShowLoading and opens no Alipay page; the code and user id are built from
        // ANDROID_ID rather than issued by Alipay.
        val user = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: activity.packageName
        return mapOf(
            "resultStatus" to "9000",
            "memo" to "处理成功",
            "result" to "success=true&result_code=200&auth_code=ali_$user&user_id=$user"
        )
    }

    companion object {
        /** Set by tests: sign-ins are refused while it is true. */
        @JvmStatic
        var failing = false
    }
}
