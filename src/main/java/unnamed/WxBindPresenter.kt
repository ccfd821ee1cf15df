/*
 * Binding takes two steps. requestWxAuth opens the WeChat authorization request. When the returned
 * code arrives, the caller passes it to bindWithCode, which asks the server to bind the account
 * and reports the outcome to the WxBindView.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestBindWx
import com.garrilix.walk.home.presenter.WechatLoginPresenter
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 绑定微信为提现账户：拉起微信授权（授权码由 WXEntryActivity 以 BindWXEvent 发回），再用授权码在服务器绑定
 */
class WxBindPresenter(private val activity: FragmentActivity, private val view: WxBindView) {

    /** [position] 随 BindWXEvent 原样带回 */
    fun requestWxAuth(position: String) {
        val api = WXAPIFactory.createWXAPI(activity, WechatLoginPresenter.WX_APP_ID, true)
        api.registerApp(WechatLoginPresenter.WX_APP_ID)
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = position
        })
    }

    fun bindWithCode(code: String?) {
        NetworkRequest.from(activity).requestBindWx(code, RequestCallback({
            // Only a true answer succeeds; false or null reports the fixed failure message, and
            // success passes no WechatBean.
            if (it == true) view.onBindWxSuccess(null) else view.onBindWxFail("绑定微信失败")
        }, { view.onBindWxFail(it) }))
    }
}
