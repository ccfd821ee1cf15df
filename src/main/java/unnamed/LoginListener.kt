/*
 * Success may bring a null WechatBean, and failure a possibly null message.
 */
package unnamed

import com.garrilix.common.bean.tx.WechatBean

/**
 * 微信登录回调
 */
interface LoginListener {
    fun onWechatLoginSuccess(wechatBean: WechatBean?)
    fun onWechatLoginFailed(errorMsg: String?)
}
