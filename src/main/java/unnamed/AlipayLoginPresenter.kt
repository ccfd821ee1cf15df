package unnamed

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.garrilix.common.model.ConfigModel
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.login

/**
 * 支付宝登录：支付宝授权拿到 auth_code，再用它登录服务器
 */
class AlipayLoginPresenter(private val activity: Activity, private val callback: LoginCallback) {

    fun login() {
        val authInfo = "apiname=com.alipay.account.auth&app_id=$ALIPAY_APP_ID&scope=kuaijie" +
            "&target_id=${UserManager.getInstance().getUserId()}"
        // 支付宝授权是阻塞调用，放在后台线程
        Thread {
            val answer = AuthTask(activity).authV2(authInfo, true)
            val result = answer["result"].orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
            activity.runOnUiThread {
                if (answer["resultStatus"] == "9000" && result["result_code"] == "200") {
                    loginWithCode(result["auth_code"].orEmpty())
                } else {
                    callback.onAlipayLoginFailed(answer["memo"])
                }
            }
        }.start()
    }

    /** 用支付宝授权码登录，登录后存下当前用户 */
    private fun loginWithCode(authCode: String) {
        NetworkRequest.from(activity).login("alipay", authCode, RequestCallback({
            ConfigModel.instance.load { callback.onAlipayLoginSuccess() }
        }, { msg -> callback.onAlipayLoginFailed(msg) }))
    }

    companion object {
        const val ALIPAY_APP_ID = "2021000000000000"
    }
}
