package unnamed

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestAlipayAuthInfo
import com.garrilix.common.network.requestBindAlipay

/**
 * 支付宝授权并绑定为提现账户：取授权参数，拉起支付宝授权，用授权码在服务器绑定
 */
class AlipayAuthHelper(private val activity: Activity?, private val listener: AlipayAuthListener) {

    fun startAuth() {
        val act = activity ?: return
        NetworkRequest.from(act).requestAlipayAuthInfo(RequestCallback({ authInfo ->
            Thread {
                val answer = AuthTask(act).authV2(authInfo, true)
                val authCode = Uri.parse("?" + answer["result"].orEmpty()).getQueryParameter("auth_code")
                Handler(Looper.getMainLooper()).post {
                    if (answer["resultStatus"] == "9000" && !authCode.isNullOrEmpty()) bind(act, authCode)
                    else listener.onAlipayAuthFail(answer["memo"])
                }
            }.start()
        }, { listener.onAlipayAuthFail(it) }))
    }

    private fun bind(act: Activity, authCode: String) {
        NetworkRequest.from(act).requestBindAlipay(authCode, RequestCallback({
            if (it == true) listener.onAlipayAuthSuccess() else listener.onAlipayAuthFail("绑定支付宝失败")
        }, { listener.onAlipayAuthFail(it) }))
    }
}
