/*
 * Receives the outcome of an AliBindPresenter bind; the failure message may be null.
 */
package unnamed

/** 绑定支付宝的结果，见 [AliBindPresenter] */
interface AliBindView {
    fun onBindAliSuccess()
    fun onBindAliFail(errMsg: String?)
}
