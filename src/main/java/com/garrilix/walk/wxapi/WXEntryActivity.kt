/*
 * Receives WeChat SDK callbacks, forwards a successful auth code together with its state as a
 * BindWXEvent, and closes at once without showing anything.
 */
package com.garrilix.walk.wxapi

import android.app.Activity
import android.os.Bundle
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.walk.home.presenter.WechatLoginPresenter
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：把授权码连同发起授权的位置以 BindWXEvent 发给等待的页面
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same app id that WechatLoginPresenter registers.
        WXAPIFactory.createWXAPI(this, WechatLoginPresenter.WX_APP_ID).handleIntent(intent, this)
        // The screen only relays the result, so it finishes right after handling the intent.
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Failed or cancelled authorizations and other response types post nothing, so the waiting
        // screen gets no answer.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(BindWXEvent(resp.code, resp.state))
        }
    }
}
