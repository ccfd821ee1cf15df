/*
 * Failures always carry a string, because AlipayBindPresenter replaces a null message with an
 * empty one.
 */
package unnamed

/**
 * 绑定支付宝的结果，见 [AlipayBindPresenter]
 */
interface AlipayBindListener {
    fun onBindAlipaySuccess()
    fun onBindAlipayFailed(str: String)
}
