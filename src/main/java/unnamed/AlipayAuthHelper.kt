/*
 * Runs the Alipay authorization on a background thread, parses the answer and returns to the main
 * thread with an auth code or a failure memo. The authorization string carries the login app id
 * and the current user id. startAuth then binds that code on the server and reports to the
 * AlipayAuthListener.
 */
package unnamed

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestBindAlipay

/**
 * 支付宝授权并绑定为提现账户：拉起支付宝授权，用授权码在服务器绑定
 */
class AlipayAuthHelper(private val activity: Activity?, private val listener: AlipayAuthListener) {

    fun startAuth() {
        // Without an activity nothing happens, and the listener is never called.
        val act = activity ?: return
        authorize(act, { bind(act, it) }, listener::onAlipayAuthFail)
    }

    private fun bind(act: Activity, authCode: String) {
        NetworkRequest.from(act).requestBindAlipay(authCode, RequestCallback({
            if (it == true) listener.onAlipayAuthSuccess() else listener.onAlipayAuthFail("绑定支付宝失败")
        }, { listener.onAlipayAuthFail(it) }))
    }

    companion object {
        /** 拉起支付宝授权，在主线程交回 auth_code 或失败说明 */
        fun authorize(act: Activity, onCode: (String) -> Unit, onFail: (String?) -> Unit) {
            val authInfo = "apiname=com.alipay.account.auth&app_id=${AlipayLoginPresenter.ALIPAY_APP_ID}&scope=kuaijie" +
                "&target_id=${UserManager.getInstance().getUserId()}"
            // 支付宝授权是阻塞调用，放在后台线程
            Thread {
                val answer = AuthTask(act).authV2(authInfo, true)
                // Splits result into key=value pairs, so a=1&b=2 gives {a=1, b=2}; a part without
                // = maps to an empty value.
                val result = answer["result"].orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
                act.runOnUiThread {
                    if (answer["resultStatus"] == "9000" && result["result_code"] == "200") onCode(result["auth_code"].orEmpty())
                    else onFail(answer["memo"])
                }
            }.start()
        }
    }
}
