/*
 * Sign-in withdrawal requests, each writing a single LiveData. Unlike the wallet model,
 * phoneVerified and rtaChanged hold non-null Booleans, so a false result, a null result and a
 * request failure all end up as false. A failed captcha check falls back to resetCaptcha, which
 * reports the failure and fills captchaError.
 */
package com.garrilix.cddn.signin

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.NewSignInResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestCaptchaFail
import com.garrilix.common.network.requestSignInRta
import com.garrilix.common.network.requestSignInWithdraw
import com.garrilix.common.network.requestVerifyCaptcha
import com.garrilix.common.network.requestVerifyPhone
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestCallback

/**
 * 签到提现的请求：结果都以 LiveData 给出，失败时为 null 或 false
 */
class SignInViewModel : BaseViewModel() {

    val signInResult = MutableLiveData<NewSignInResultBean?>()
    val phoneVerified = MutableLiveData<Boolean>()
    val captchaVerified = MutableLiveData<YiDunVerifyBean.Result?>()
    val captchaError = MutableLiveData<YiDunVerifyErrorBean.Result?>()
    val rtaChanged = MutableLiveData<Boolean>()

    private val network = NetworkRequest.from(this)

    /**
     * The arguments go to the request in the order type, amount, withdrawId, payType, step.
     */
    fun withdraw(type: String, amount: String, withdrawId: String, payType: String, step: String) =
        network.requestSignInWithdraw(type, amount, withdrawId, payType, step,
            RequestCallback({ signInResult.value = it }, { signInResult.value = null }))

    /**
     * it == true maps a null result to false: null gives false, and true gives true.
     */
    fun verifyPhone(process: String, authCode: String) =
        network.requestVerifyPhone(process, authCode, RequestCallback({ phoneVerified.value = it == true }, { phoneVerified.value = false }))

    fun verifyCaptcha(validate: String, captchaId: String) =
        network.requestVerifyCaptcha(validate, captchaId, RequestCallback({ captchaVerified.value = it }, { resetCaptcha() }))

    /** 上报验证码失败 */
    fun resetCaptcha() = network.requestCaptchaFail(RequestCallback({ captchaError.value = it }, { }))

    fun startRtaSignIn() = network.requestSignInRta(RequestCallback({ rtaChanged.value = it == true }, { rtaChanged.value = false }))
}
