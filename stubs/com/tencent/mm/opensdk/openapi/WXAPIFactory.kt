// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a sign-in answers, through the app's wxapi.WXEntryActivity, with an auth code for the device's user unless a test sets WXAPIFactory.failing.
package com.tencent.mm.opensdk.openapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

object WXAPIFactory {

    /** Set by tests: sign-ins are refused while it is true. */
    @JvmStatic
    var failing = false

    @JvmStatic
    @JvmOverloads
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean = false): IWXAPI = Api(context)

    private class Api(private val context: Context) : IWXAPI {

        override fun registerApp(appId: String?) = true

        // Always true here, unlike the SDK, which checks that WeChat is installed.
        override fun isWXAppInstalled() = true

        @SuppressLint("HardwareIds")
        override fun sendReq(req: BaseReq): Boolean {
            // Only sign-in requests are answered here, by starting WXEntryActivity at once; the
            // SDK hands requests to WeChat.
            if (req !is SendAuth.Req) return false
            val intent = Intent().setClassName(context, context.packageName + ".wxapi.WXEntryActivity")
                .putExtra(EXTRA_TRANSACTION, req.transaction)
                .putExtra(EXTRA_STATE, req.state)
            if (failing) {
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED).putExtra(EXTRA_ERR_STR, "授权失败")
            } else {
                val user = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: context.packageName
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(EXTRA_CODE, "wx_$user")
            }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }

        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false
            handler.onResp(SendAuth.Resp().apply {
                errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                errStr = intent.getStringExtra(EXTRA_ERR_STR)
                transaction = intent.getStringExtra(EXTRA_TRANSACTION)
                code = intent.getStringExtra(EXTRA_CODE)
                state = intent.getStringExtra(EXTRA_STATE)
            })
            return true
        }
    }

    private const val EXTRA_ERR_CODE = "_wxapi_baseresp_errcode"
    private const val EXTRA_ERR_STR = "_wxapi_baseresp_errstr"
    private const val EXTRA_TRANSACTION = "_wxapi_baseresp_transaction"
    private const val EXTRA_CODE = "_wxapi_sendauth_resp_token"
    private const val EXTRA_STATE = "_wxapi_sendauth_resp_state"
}
