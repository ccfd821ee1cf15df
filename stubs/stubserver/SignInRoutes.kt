// Stand-in for the app's server: the seven-day sign-in and the home page's random withdraw.
package stubserver

import java.time.LocalDate
import java.util.Locale

/** 签到与随机提现的状态 */
class SignInState {
    /** 每个用户本轮已签的天数与最后签到的日期 */
    val signedDays = HashMap<String, Int>()
    val lastSignDate = HashMap<String, LocalDate>()
    /** 已发起（step 1）未打款的提现：键为 uid:来源:id，值为金额 */
    val pending = HashMap<String, Double>()
    /** 已打款的提现 */
    val withdrawals = ArrayList<SignInWithdrawal>()
    /** 七天各天的金额（元） */
    var dayMoney = doubleArrayOf(0.3, 0.3, 0.5, 0.5, 0.8, 0.8, 2.0)
    /** 签到前先看视频 */
    var signInVideo = 1
    /** 第二轮提现前要验证码 */
    var captchaRequired = false
    var captchaId = WalletRoutes.CAPTCHA_ID
    /** 随机提现的最高金额（元） */
    var randomMaxMoney = 2.0
    /** 今天，测试可改 */
    var today: LocalDate = LocalDate.now()
}

class SignInWithdrawal(val uid: String, val source: String, val money: Double, val payType: String)

object SignInRoutes : Routes {

    override fun register(server: StubServer) {
        server.route("api/signin/data") { call -> signInData(call) }
        server.route("api/signin/rta") { call -> isRtaSignIn(call) }
        server.route("api/signin/withdraw") { call ->
            val user = call.user
            val signIn = call.state.signIn
            val day = call.int("withdraw_id")
            val amount = call.string("amount").toDouble()
            if (todayDay(signIn, user.uid) != day || signIn.lastSignDate[user.uid] == signIn.today) throw Fail(400, "今天已签到")
            val rta = isRtaSignIn(call) && call.state.config.zfbRtaSwitch && amount == call.state.config.rtaMoney.toDouble()
            if (!rta && amount != signIn.dayMoney[day - 1]) throw Fail(400, "提现金额不符")
            payout(call, "signin:$day", amount) {
                signIn.signedDays[user.uid] = day
                signIn.lastSignDate[user.uid] = signIn.today
                if (rta) user.rtaWithdrawn = true
            }
        }
        server.route("api/random/withdraw") { call ->
            val amount = call.string("money").toDouble()
            if (amount <= 0 || amount > call.state.signIn.randomMaxMoney) throw Fail(400, "提现金额不符")
            payout(call, "random:" + call.string("withdraw_id"), amount) {}
        }
    }

    /** 本轮的第几天是今天；七天签完后的第二天重新开始 */
    private fun todayDay(signIn: SignInState, uid: String): Int {
        val days = signIn.signedDays[uid] ?: 0
        return when {
            signIn.lastSignDate[uid] == signIn.today -> days
            days >= 7 -> 1
            else -> days + 1
        }
    }

    /** 手机号认证由钱包的 verifyPhone 记下 */
    private fun phoneVerified(call: Call) = call.state.wallets[call.user.uid]?.phoneVerified == true

    private fun isRtaSignIn(call: Call) = call.state.config.rtaTarget && !call.user.rtaWithdrawn

    private fun signInData(call: Call): Map<String, Any?> {
        val user = call.user
        val signIn = call.state.signIn
        val today = todayDay(signIn, user.uid)
        val signedToday = signIn.lastSignDate[user.uid] == signIn.today
        val signed = if (signedToday) today else today - 1
        return mapOf(
            "signed_finish" to (signedToday && today == 7),
            "bind_ali" to user.bindAli,
            "daily_gold" to (1..7).map { day ->
                mapOf(
                    "day" to day, "is_today" to (day == today), "is_signed" to if (day <= signed) 1 else 0,
                    "jlsp_num" to signIn.signInVideo, "money" to signIn.dayMoney[day - 1], "type" to "signin",
                    "withdraw_id" to day, "is_verify_phone" to !phoneVerified(call),
                    "is_verify_captcha" to signIn.captchaRequired, "captcha_id" to signIn.captchaId, "verify_mode" to "MODE_CAPTCHA"
                )
            }
        )
    }

    /**
     * step 1 检查账户并记下待打款的提现；step 2 打款：要认证手机号、先有 step 1。
     */
    private fun payout(call: Call, key: String, amount: Double, onPaid: () -> Unit): Map<String, String> {
        val user = call.user
        val signIn = call.state.signIn
        val pendingKey = user.uid + ":" + key
        if (!user.bindAli) throw Fail(400, "请先绑定支付宝")
        when (call.string("step")) {
            "1" -> signIn.pending[pendingKey] = amount
            "2" -> {
                if (!phoneVerified(call)) throw Fail(400, "请先认证手机号")
                if (signIn.pending.remove(pendingKey) != amount) throw Fail(400, "提现已失效")
                signIn.withdrawals.add(SignInWithdrawal(user.uid, key, amount, call.string("pay_type")))
                onPaid()
            }
            else -> throw Fail(400, "参数错误")
        }
        return mapOf("money" to String.format(Locale.US, "%.2f", amount))
    }
}
