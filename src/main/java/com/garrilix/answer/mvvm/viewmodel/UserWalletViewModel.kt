/*
 * The wallet screen's request layer. Each public method fires one request through a handle made
 * from this view model and writes the outcome into its own LiveData, which the page observes.
 * Wallet info is wrapped in ResultState so that errors carry their value; the other streams get
 * either the result or a failure value. Binding WeChat takes two steps: bindWx opens the WeChat
 * authorization, and the code that comes back is sent with bindWxByCode. A failed captcha check
 * sends a failure report, so the outcome shows up in captchaErrorData.
 */
package com.garrilix.answer.mvvm.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.event.EventPosition
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.ResultState
import com.garrilix.common.network.requestBindWx
import com.garrilix.common.network.requestCaptchaFail
import com.garrilix.common.network.requestSignUpActivity
import com.garrilix.common.network.requestTakeLives
import com.garrilix.common.network.requestVerifyCaptcha
import com.garrilix.common.network.requestVerifyPhone
import com.garrilix.common.network.requestWalletInfo
import com.garrilix.common.network.requestWalletWithdraw
import com.garrilix.walk.home.presenter.WechatLoginPresenter
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestCallback

/**
 * 用户钱包：余额、提现档位与提现流程（绑定账户、手机号认证、验证码）的请求，失败时结果为空
 */
class UserWalletViewModel : BaseViewModel() {

    /**
     * Set only to success or error, never to loading here, so any loading state has to come from
     * elsewhere.
     */
    val withdrawInfoData = MutableLiveData<ResultState<AnswerWithdrawBean.Result>>()
    val withdrawResultData = MutableLiveData<WithdrawResultBean.Result?>()
    val signUpStatusData = MutableLiveData<String?>()
    val takeLivesData = MutableLiveData<TakeLivesBean.Result?>()
    /**
     * Failure is posted as false, so observers cannot tell a failed request from a false result.
     * verifyPhoneData works the same way.
     */
    val bindWxData = MutableLiveData<Boolean?>()
    val verifyPhoneData = MutableLiveData<Boolean?>()
    val verifyCaptchaData = MutableLiveData<YiDunVerifyBean.Result?>()
    val captchaErrorData = MutableLiveData<YiDunVerifyErrorBean.Result?>()

    private val network = NetworkRequest.from(this)

    fun getWithdrawInfo() = network.requestWalletInfo(
        RequestCallback({ withdrawInfoData.value = ResultState.success(it) }, { withdrawInfoData.value = ResultState.error(it) })
    )

    /**
     * step, withdrawId and payType are passed through unchanged.
     */
    fun withdraw(step: String, withdrawId: String, payType: String) =
        network.requestWalletWithdraw(step, withdrawId, payType, RequestCallback({ withdrawResultData.value = it }, { withdrawResultData.value = null }))

    fun signUpActivity() = network.requestSignUpActivity(RequestCallback({ signUpStatusData.value = it }, { signUpStatusData.value = null }))

    fun takeLives() = network.requestTakeLives(RequestCallback({ takeLivesData.value = it }, { takeLivesData.value = null }))

    /** 拉起微信授权，授权码经 BindWXEvent（位置为钱包）回到页面 */
    fun bindWx(activity: Activity) {
        // Only the authorization request goes out here, using WechatLoginPresenter.WX_APP_ID; no
        // LiveData changes.
        WXAPIFactory.createWXAPI(activity, WechatLoginPresenter.WX_APP_ID).sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // Concatenating with "" turns the wallet position into the string carried in state.
            state = "" + EventPosition.USER_WALLET
        })
    }

    fun bindWxByCode(code: String?) = network.requestBindWx(code, RequestCallback({ bindWxData.value = it }, { bindWxData.value = false }))

    fun verifyPhone(token: String, accessToken: String) =
        network.requestVerifyPhone(token, accessToken, RequestCallback({ verifyPhoneData.value = it }, { verifyPhoneData.value = false }))

    /**
     * A failed check posts nothing to verifyCaptchaData; reportCaptchaFail is sent instead.
     */
    fun verifyCaptcha(validate: String, captchaId: String) =
        network.requestVerifyCaptcha(validate, captchaId, RequestCallback({ verifyCaptchaData.value = it }, { reportCaptchaFail() }))

    /**
     * A failed report is ignored, so captchaErrorData keeps its previous value.
     */
    fun reportCaptchaFail() = network.requestCaptchaFail(RequestCallback({ captchaErrorData.value = it }, { }))
}
