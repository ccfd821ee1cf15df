/*
 * withdraw only starts the Alipay authorization and bind through AlipayAuthHelper; results go to
 * the AlipayBindCallback, with a null message sent as an empty one.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * 签到提现前绑定支付宝，由 [AlipayAuthHelper] 完成
 */
class DialogHelper(activity: FragmentActivity?, private val callback: AlipayBindCallback) : AlipayAuthListener {

    private val authHelper = AlipayAuthHelper(activity, this)

    fun withdraw() = authHelper.startAuth()

    override fun onAlipayAuthSuccess() = callback.onBindSuccess()

    override fun onAlipayAuthFail(msg: String?) = callback.onBindSignInFail(msg ?: "")
}
