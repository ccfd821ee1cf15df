/*
 * Logs in with WeChat through two separate calls. startWechatLogin sends an authorization request
 * through the SDK, and loginWithCode later takes the code the callback delivers and signs in to
 * the server.
 */
package com.garrilix.walk.home.presenter

import android.app.Activity
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.login
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.LoginListener
import unnamed.RequestCallback
import unnamed.UserManager

/**
 * 微信登录：拉起微信授权，授权码由 WXEntryActivity 以 BindWXEvent 发回，再用授权码登录服务器
 */
class WechatLoginPresenter(private val activity: Activity, private val listener: LoginListener) {

    /** 拉起微信授权，[position] 随回调原样带回 */
    fun startWechatLogin(position: String) {
        val api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true)
        api.registerApp(WX_APP_ID)
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // The state goes out with the request and comes back in the response, which lets the
            // callback tell which caller asked.
            state = position
        })
    }

    /** 用微信授权码登录，登录后存下当前用户 */
    fun loginWithCode(code: String?) {
        // A null code is sent as an empty string. The success listener is called from the callback
        // passed to UserManager.login, not directly.
        NetworkRequest.from(activity).login("wechat", code ?: "", RequestCallback({ bean ->
            UserManager.getInstance().login(bean?.user_id) { listener.onWechatLoginSuccess(bean) }
        }, { msg -> listener.onWechatLoginFailed(msg) }))
    }

    companion object {
        const val WX_APP_ID = "wx_walk"
    }
}
