package com.garrilix.common.network

import com.garrilix.common.bean.TargetWithdrawResultBean
import com.garrilix.common.bean.tx.WechatBean
import unnamed.RequestCallback

/** 用微信（type "wechat"）或支付宝（"alipay"）的授权码登录，服务器找出或建立用户 */
fun NetworkRequest.login(type: String, code: String, callback: RequestCallback<WechatBean>) =
    request("api/user/login", mapOf("type" to type, "code" to code), callback)

/** RTA 新人登录提现 */
fun NetworkRequest.targetWithdraw(callback: RequestCallback<TargetWithdrawResultBean>) =
    request("api/withdraw/target", emptyMap(), callback)

/** 领新人红包，记入余额 */
fun NetworkRequest.requestNewUserRed(callback: RequestCallback<Any>) =
    request("api/user/newUserRed", emptyMap(), callback)
