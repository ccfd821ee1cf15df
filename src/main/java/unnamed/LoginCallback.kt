/*
 * Called by AlipayLoginPresenter; the failure message may be null.
 */
package unnamed

/**
 * 支付宝登录回调
 */
interface LoginCallback {
    fun onAlipayLoginSuccess()
    fun onAlipayLoginFailed(errorMsg: String?)
}
