/*
 * authorize delivers an auth code on the main thread, and loginWithCode sends it to the server.
 * UserManager.login then stores the returned user id and reloads the config before
 * onAlipayLoginSuccess runs.
 */
package unnamed

import android.app.Activity
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.login

/**
 * 支付宝登录：支付宝授权拿到 auth_code，再用它登录服务器
 */
class AlipayLoginPresenter(private val activity: Activity, private val callback: LoginCallback) {

    fun login() = AlipayAuthHelper.authorize(activity, ::loginWithCode, callback::onAlipayLoginFailed)

    /** 用支付宝授权码登录，登录后存下当前用户 */
    private fun loginWithCode(authCode: String) {
        NetworkRequest.from(activity).login("alipay", authCode, RequestCallback({ bean ->
            UserManager.getInstance().login(bean?.user_id) { callback.onAlipayLoginSuccess() }
        }, { msg -> callback.onAlipayLoginFailed(msg) }))
    }

    companion object {
        /**
         * Also read by AlipayAuthHelper when it builds the authorization string.
         */
        const val ALIPAY_APP_ID = "2021000000000000"
    }
}
