/*
 * Success may pass a null bean, while failure always carries a message.
 */
package unnamed

import com.garrilix.common.bean.tx.WechatBean

/** 绑定微信的结果，见 [WxBindPresenter] */
interface WxBindView {
    fun onBindWxSuccess(bean: WechatBean?)
    fun onBindWxFail(errMsg: String)
}
