package com.garrilix.common.network

import com.garrilix.common.bean.NewSignInResultBean
import com.garrilix.common.bean.RandomTxResultBean
import com.garrilix.common.bean.walk.SignInDataHomeBean
import unnamed.RequestCallback

/** 七日签到数据 */
fun NetworkRequest.requestSignInData(callback: RequestCallback<SignInDataHomeBean>) =
    request("api/signin/data", emptyMap(), callback)

/** 签到提现：step 1 发起，2 打款；payType 2 为支付宝 */
fun NetworkRequest.requestSignInWithdraw(type: String, amount: String, withdrawId: String, payType: String, step: String, callback: RequestCallback<NewSignInResultBean>) =
    request("api/signin/withdraw", mapOf("type" to type, "amount" to amount, "withdraw_id" to withdrawId, "pay_type" to payType, "step" to step), callback)

/** 签到时是否按 RTA 新用户提现 */
fun NetworkRequest.requestSignInRta(callback: RequestCallback<Boolean>) =
    request("api/signin/rta", emptyMap(), callback)

/** 首页随机提现：step 1 发起，2 打款 */
fun NetworkRequest.requestRandomWithdraw(type: String, money: String, withdrawId: String, payType: String, step: String, callback: RequestCallback<RandomTxResultBean>) =
    request("api/random/withdraw", mapOf("type" to type, "money" to money, "withdraw_id" to withdrawId, "pay_type" to payType, "step" to step), callback)
