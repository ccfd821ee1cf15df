/*
 * Runs red-packet withdrawal in two server calls: requestWithdraw sends argument 1 and routes on
 * the returned code, and startWithdraw sends argument 2 when the owner calls it later. Code 1
 * starts WeChat authorization through WxBindPresenter and code 2 opens MessageAuthActivity, both
 * tagged with POSITION. A successful bind or a call to onUserVerified runs the check again, so the
 * flow repeats until the server returns another code.
 */
package com.garrilix.walk.home.presenter

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.RefreshHomeEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestHongBaoWithdraw
import com.garrilix.walk.auth.activity.MessageAuthActivity
import org.greenrobot.eventbus.EventBus
import unnamed.RequestCallback
import unnamed.WxBindPresenter
import unnamed.WxBindView

/**
 * 红包余额提现：先检查（没有账户时绑定微信，没认证手机号时去短信认证），可提现时 onResult(0)，再由调用方 startWithdraw
 */
class HongBaoTxPresenter(private val activity: FragmentActivity, private val onResult: (Int) -> Unit) : WxBindView {

    /**
     * Built with this presenter as its view, so bind results come back through onBindWxSuccess and
     * onBindWxFail.
     */
    private val wxBindPresenter = WxBindPresenter(activity, this)

    fun requestWithdraw() {
        NetworkRequest.from(activity).requestHongBaoWithdraw(1, RequestCallback({ check ->
            when (check) {
                1 -> wxBindPresenter.requestWxAuth(POSITION)
                2 -> activity.startActivity(Intent(activity, MessageAuthActivity::class.java).putExtra("position", POSITION))
            }
            // The owner always gets the code, even after 1 or 2 has started a side flow; a null
            // code is reported as -1.
            onResult(check ?: -1)
        }, { ToastHelper.showToast(it) }))
    }

    fun startWithdraw() {
        NetworkRequest.from(activity).requestHongBaoWithdraw(2, RequestCallback({
            // Only a reply of 0 shows the toast and posts the home refresh; any other value does
            // nothing.
            if (it == 0) {
                ToastHelper.showToast("红包提现成功")
                EventBus.getDefault().post(RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN))
            }
        }, { ToastHelper.showToast(it) }))
    }

    fun onUserVerified() = requestWithdraw()

    fun bindWechat(code: String?) = wxBindPresenter.bindWithCode(code)

    override fun onBindWxSuccess(bean: WechatBean?) = requestWithdraw()

    override fun onBindWxFail(errMsg: String) = ToastHelper.showToast("绑定微信失败，请稍后再试！")

    companion object {
        /** 微信授权与短信认证的位置 */
        const val POSITION = "HongBaoTxPresenter"
    }
}
