/*
 * Wraps the server calls for random withdrawal and for phone and captcha verification. Each call
 * writes its outcome into its own private MutableLiveData, exposed read-only through the getters.
 * Callers observe a LiveData and then call the matching request method. Each new answer overwrites
 * the previous value. A failed captcha check chains into reportCaptchaFailed, whose answer arrives
 * through the error LiveData.
 */
package com.garrilix.walk.home.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.RandomTxResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestCaptchaFail
import com.garrilix.common.network.requestRandomWithdraw
import com.garrilix.common.network.requestVerifyCaptcha
import com.garrilix.common.network.requestVerifyPhone
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestCallback

/**
 * 首页随机提现的请求：结果都以 LiveData 给出，失败时为 null 或 false
 */
class HomeRandomTxViewModel : BaseViewModel() {

    private val randomTxResult = MutableLiveData<RandomTxResultBean?>()
    private val phoneVerifyResult = MutableLiveData<Boolean>()
    private val captchaVerifyResult = MutableLiveData<YiDunVerifyBean.Result?>()
    private val captchaVerifyError = MutableLiveData<YiDunVerifyErrorBean.Result?>()

    private val network = NetworkRequest.from(this)

    fun getRandomTxResult(): LiveData<RandomTxResultBean?> = randomTxResult

    fun getPhoneVerifyResult(): LiveData<Boolean> = phoneVerifyResult

    fun getCaptchaVerifyResult(): LiveData<YiDunVerifyBean.Result?> = captchaVerifyResult

    fun getCaptchaVerifyError(): LiveData<YiDunVerifyErrorBean.Result?> = captchaVerifyError

    /**
     * All five arguments pass straight through to requestRandomWithdraw.
     */
    fun requestWithdraw(type: String, money: String, withdrawId: String, payType: String, step: String) =
        network.requestRandomWithdraw(type, money, withdrawId, payType, step,
            RequestCallback({ randomTxResult.value = it }, { randomTxResult.value = null }))

    /**
     * A null body also becomes false, so the LiveData holds true only for an explicit true answer.
     */
    fun verifyPhone(token: String, accessCode: String) =
        network.requestVerifyPhone(token, accessCode, RequestCallback({ phoneVerifyResult.value = it == true }, { phoneVerifyResult.value = false }))

    /**
     * A failed request never writes captchaVerifyResult. It reports the failure instead, and
     * observers hear back through captchaVerifyError.
     */
    fun verifyCaptcha(validate: String, captchaId: String) =
        network.requestVerifyCaptcha(validate, captchaId, RequestCallback({ captchaVerifyResult.value = it }, { reportCaptchaFailed() }))

    /**
     * Its own failure is ignored, so captchaVerifyError may stay unchanged.
     */
    fun reportCaptchaFailed() = network.requestCaptchaFail(RequestCallback({ captchaVerifyError.value = it }, { }))
}
