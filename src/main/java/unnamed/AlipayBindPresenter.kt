/*
 * Follows the same flow as AliBindPresenter but accepts a null activity, in which case bindAlipay
 * does nothing; a null failure message is passed on as an empty string.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * 绑定支付宝为提现账户，由 [AlipayAuthHelper] 完成
 */
class AlipayBindPresenter(activity: FragmentActivity?, private val listener: AlipayBindListener) : AlipayAuthListener {

    private val authHelper = AlipayAuthHelper(activity, this)

    fun bindAlipay() = authHelper.startAuth()

    override fun onAlipayAuthSuccess() = listener.onBindAlipaySuccess()

    override fun onAlipayAuthFail(msg: String?) = listener.onBindAlipayFailed(msg ?: "")
}
