package com.garrilix.common.network

import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.BaiYuanListBean
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.RewardVideoBean
import com.garrilix.common.bean.walk.WithdrawResult
import unnamed.DataCallback
import unnamed.RequestCallback

/** 首页用户信息 */
fun NetworkRequest.requestHomeUserInfo(callback: RequestCallback<NewHomeMainUserInfo>) =
    request("api/home/userInfo", emptyMap(), callback)

/** 首页任务列表 */
fun NetworkRequest.requestHomeTasks(callback: RequestCallback<HomeTask>) =
    request("api/home/tasks", emptyMap(), callback)

/** 头部任务：随机提现与支付宝（RTA）提现 */
fun NetworkRequest.requestHomeHeader(callback: RequestCallback<List<MainHeaderTaskBean>>) =
    request("api/home/header", emptyMap(), callback)

/** 钱袋提现信息 */
fun NetworkRequest.requestWithdrawInfo(callback: RequestCallback<HomeWithdrawMoneyInfo>) =
    request("api/home/withdrawInfo", emptyMap(), callback)

/** 钱袋提现：type 1 微信，2 支付宝 */
fun NetworkRequest.requestMoneyWithdraw(money: String, type: String, callback: RequestCallback<WithdrawResult>) =
    request("api/home/withdraw", mapOf("money" to money, "type" to type), callback)

/** 每日任务提现：step 1 发起，2 打款；type 1 微信，2 支付宝 */
fun NetworkRequest.requestDayWithdraw(type: String, step: String, ruleId: String, money: String, callback: RequestCallback<WithdrawResult>) =
    request("api/home/dayWithdraw", mapOf("type" to type, "step" to step, "rule_id" to ruleId, "money" to money), callback)

/** 易盾验证码二次校验 */
fun NetworkRequest.requestHomeCaptcha(validate: String, captchaId: String, callback: RequestCallback<Boolean>) =
    request("api/home/captcha", mapOf("validate" to validate, "captcha_id" to captchaId), callback)

/** 百元红包活动 */
fun NetworkRequest.requestBaiYuan(callback: RequestCallback<BaiYuanListBean>) =
    request("api/home/baiyuan", emptyMap(), callback)

/** 今天还能领几次充电奖励 */
fun NetworkRequest.requestChargeInfo(callback: RequestCallback<Int>) =
    request("api/home/chargeInfo", emptyMap(), callback)

/**
 * 首页的奖励：kind 为 step、red、lmk、shou_qi、red_pack、charge、double_lmk、double_task、continue_task、
 * calendar、floating、sign；id 为任务 id、did 或 ecpm
 */
fun NetworkRequest.requestHomeReward(kind: String, id: String?, callback: RequestCallback<GoldBean>) =
    request("api/home/reward", mapOf("kind" to kind, "id" to id), callback)

/** 提现记录，每条一行 */
fun NetworkRequest.requestWithdrawRecords(callback: RequestCallback<List<String>>) =
    request("api/home/records", emptyMap(), callback)

/** 上报看完的刷视频任务 */
fun NetworkRequest.requestRewardVideoTask(userId: String?, task: String?, callback: DataCallback<RewardVideoBean>) =
    request("api/home/videoTask", mapOf("uid" to userId, "task" to task), 0, callback)

/** 红包余额提现：step 1 检查（0 可提现，1 先绑定微信，2 先认证手机号），2 打款 */
fun NetworkRequest.requestHongBaoWithdraw(step: Int, callback: RequestCallback<Int>) =
    request("api/home/hongBaoWithdraw", mapOf("step" to step), callback)
