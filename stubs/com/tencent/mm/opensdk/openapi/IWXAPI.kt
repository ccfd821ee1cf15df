// Stand-in for the WeChat OpenSDK's API (com.tencent.mm.opensdk): see WXAPIFactory.
package com.tencent.mm.opensdk.openapi

import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq

interface IWXAPI {
    fun registerApp(appId: String?): Boolean
    fun isWXAppInstalled(): Boolean
    /** Sends a request; the answer comes to the app's `wxapi.WXEntryActivity`, read it with [handleIntent]. */
    fun sendReq(req: BaseReq): Boolean
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean
}
