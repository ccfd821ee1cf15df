// Stand-in for the NetEase YiDun captcha (com.netease.nis.captcha): the check passes unless a test sets Captcha.failing.
package com.netease.nis.captcha

import android.os.Handler
import android.os.Looper
import java.util.UUID

class Captcha private constructor() {

    enum class CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private var configuration: CaptchaConfiguration? = null

    fun init(configuration: CaptchaConfiguration): Captcha {
        this.configuration = configuration
        return this
    }

    /** Runs the check on the main thread: onReady, onValidate, then onClose. */
    fun validate() {
        // No captcha dialog is shown and no network call is made, unlike the YiDun SDK: the
        // outcome depends only on captchaId and failing, and the validate token is a local
        // captchaId:UUID string.
        val config = configuration ?: return
        val listener = config.listener ?: return
        Handler(Looper.getMainLooper()).post {
            listener.onReady()
            if (config.captchaId.isNullOrEmpty()) {
                listener.onError(501, "captchaId is empty")
                listener.onClose(CloseType.TIP_CLOSE)
            } else if (failing) {
                listener.onValidate("false", "", "验证失败")
                listener.onClose(CloseType.USER_CLOSE)
            } else {
                listener.onValidate("true", "${config.captchaId}:${UUID.randomUUID()}", "验证成功")
                listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE)
            }
        }
    }

    fun destroy() {
        configuration = null
    }

    companion object {
        private val instance = Captcha()

        /** Set by tests: the checks fail while it is true. */
        @JvmStatic
        var failing = false

        @JvmStatic
        fun getInstance(): Captcha = instance
    }
}
