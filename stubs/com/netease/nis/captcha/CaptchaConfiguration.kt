// Stand-in for the NetEase YiDun captcha's configuration (com.netease.nis.captcha).
package com.netease.nis.captcha

import android.content.Context

class CaptchaConfiguration private constructor(
    val captchaId: String?,
    val mode: ModeType,
    val listener: CaptchaListener?
) {
    enum class ModeType { MODE_CAPTCHA, MODE_INTELLIGENT_NO_SENSE }

    class Builder {
        private var captchaId: String? = null
        private var mode = ModeType.MODE_CAPTCHA
        private var listener: CaptchaListener? = null

        fun captchaId(captchaId: String?) = apply { this.captchaId = captchaId }
        /**
         * size, timeout and debug are ignored here, and build ignores its context, unlike the SDK,
         * which applies them.
         */
        fun size(size: String) = this
        fun mode(mode: ModeType) = apply { this.mode = mode }
        fun listener(listener: CaptchaListener?) = apply { this.listener = listener }
        fun timeout(timeout: Long) = this
        fun debug(debug: Boolean) = this
        fun build(context: Context?) = CaptchaConfiguration(captchaId, mode, listener)
    }
}
