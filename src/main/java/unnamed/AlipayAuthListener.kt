/*
 * Implemented by the bind presenters and DialogHelper to hear AlipayAuthHelper's outcome.
 */
package unnamed

/**
 * 支付宝授权绑定结果
 */
interface AlipayAuthListener {
    fun onAlipayAuthSuccess()
    fun onAlipayAuthFail(msg: String?)
}
