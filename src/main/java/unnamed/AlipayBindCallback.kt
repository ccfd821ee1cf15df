/*
 * Fed by DialogHelper, which turns a null failure message into an empty string.
 */
package unnamed

/**
 * 签到时绑定支付宝的结果，见 [DialogHelper]
 */
interface AlipayBindCallback {
    fun onBindSuccess()
    fun onBindSignInFail(msg: String)
}
