/*
 * bindAli starts AlipayAuthHelper with this presenter as its listener, and both results pass
 * straight to the AliBindView.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * 绑定支付宝为提现账户，由 [AlipayAuthHelper] 完成
 */
class AliBindPresenter(activity: FragmentActivity, private val view: AliBindView) : AlipayAuthListener {

    private val authHelper = AlipayAuthHelper(activity, this)

    fun bindAli() = authHelper.startAuth()

    override fun onAlipayAuthSuccess() = view.onBindAliSuccess()

    override fun onAlipayAuthFail(msg: String?) = view.onBindAliFail(msg)
}
