package com.garrilix.common.network

import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import unnamed.RequestCallback
import unnamed.SuccessCallback

/** 钱包：余额与提现档位 */
fun NetworkRequest.requestWalletInfo(callback: RequestCallback<AnswerWithdrawBean.Result>) =
    request("api/wallet/info", emptyMap(), callback)

/** 钱包提现：step 1 发起，2 完成；payType 1 微信，2 支付宝 */
fun NetworkRequest.requestWalletWithdraw(step: String, withdrawId: String, payType: String, callback: RequestCallback<WithdrawResultBean.Result>) =
    request("api/wallet/withdraw", mapOf("step" to step, "withdraw_id" to withdrawId, "pay_type" to payType), callback)

/** 报名千元闯关，成功为 "1" */
fun NetworkRequest.requestSignUpActivity(callback: RequestCallback<String>) =
    request("api/wallet/signUp", emptyMap(), callback)

/** 免费领体力 */
fun NetworkRequest.requestTakeLives(callback: RequestCallback<TakeLivesBean.Result>) =
    request("api/wallet/takeLives", emptyMap(), callback)

/** 用微信授权码绑定微信 */
fun NetworkRequest.requestBindWx(code: String?, callback: RequestCallback<Boolean>) =
    request("api/wallet/bindWx", mapOf("code" to code), callback)

/** 用支付宝授权码绑定支付宝 */
fun NetworkRequest.requestBindAlipay(authCode: String, callback: RequestCallback<Boolean>) =
    request("api/wallet/bindAlipay", mapOf("auth_code" to authCode), callback)

/** 易盾一键认证本机号码 */
fun NetworkRequest.requestVerifyPhone(token: String, accessToken: String, callback: RequestCallback<Boolean>) =
    request("api/wallet/verifyPhone", mapOf("token" to token, "access_token" to accessToken), callback)

/** 易盾验证码二次校验 */
fun NetworkRequest.requestVerifyCaptcha(validate: String, captchaId: String, callback: RequestCallback<YiDunVerifyBean.Result>) =
    request("api/wallet/verifyCaptcha", mapOf("validate" to validate, "captcha_id" to captchaId), callback)

/** 上报验证码失败 */
fun NetworkRequest.requestCaptchaFail(callback: RequestCallback<YiDunVerifyErrorBean.Result>) =
    request("api/wallet/captchaFail", emptyMap(), callback)

/** 发送短信验证码 */
fun NetworkRequest.requestSendSmsCode(phone: String, callback: RequestCallback<Boolean>) =
    request("api/sms/send", mapOf("phone" to phone), callback)

/** 短信验证码认证手机号 */
fun NetworkRequest.requestVerifySmsCode(phone: String, code: String, callback: RequestCallback<Boolean>) =
    request("api/sms/verify", mapOf("phone" to phone, "code" to code), callback)

/** 答题闯关返回时的挽留弹窗内容 */
fun NetworkRequest.requestAnswerBack(callback: RequestCallback<AnswerBackBean.Outres>) =
    request("api/answer/back", emptyMap(), callback)

/** 闯过一关：服务器加金币，回答本关红包 */
fun NetworkRequest.requestAnswerPass(callback: SuccessCallback<RedPackageBean>) =
    request("api/answer/pass", emptyMap(), callback)
