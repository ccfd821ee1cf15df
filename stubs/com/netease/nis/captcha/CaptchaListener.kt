// Stand-in for the NetEase YiDun captcha's listener (com.netease.nis.captcha).
package com.netease.nis.captcha

interface CaptchaListener {
    fun onReady()
    fun onValidate(result: String, validate: String, msg: String)
    fun onError(code: Int, msg: String)
    fun onClose(closeType: Captcha.CloseType)
}
