// Stand-in for the app's server: the wallet (balance, withdraw tiers, withdrawals, account binding, phone and captcha checks, SMS codes, the challenge's back dialog and level pass).
package stubserver

import java.util.Locale
import kotlin.random.Random

/** 一个提现档位：status 1 去答题，2 可提现，3 已提现 */
class WalletTier(val id: Int, val money: Double, var status: Int, var captcha: Boolean = false, var video: Boolean = false)

/** 一次提现 */
class Withdrawal(val tierId: Int, val money: Double, val payType: Int)

/** 用户的钱包状态 */
class Wallet {
    /** 体力 */
    var lives = 0
    /** 今日还可看视频领体力的次数 */
    var videoDayNum = 3
    var phoneVerified = false
    var captchaPassed = false
    var captchaFails = 0
    /** 第一步已发起、等待完成的档位 */
    var pendingTier: Int? = null
    val tiers = mutableListOf(
        WalletTier(1, 0.3, 2),
        WalletTier(2, 1.0, 2, captcha = true, video = true),
        WalletTier(3, 5.0, 1),
        WalletTier(4, 20.0, 1)
    )
    val withdrawals = mutableListOf<Withdrawal>()
    /** 手机号 → 已发出的短信验证码 */
    val smsCodes = HashMap<String, String>()
    /** 千元答题闯关：已过的关数，当前这关开始的时间 */
    var levels = 0
    var levelStartedAt = System.currentTimeMillis()
}

object WalletRoutes : Routes {

    const val CAPTCHA_ID = "wallet_captcha"
    /** 验证码失败几次后不再验证 */
    private const val CAPTCHA_MAX_FAILS = 3

    private val Call.wallet: Wallet get() = state.wallets.getOrPut(user.uid) { Wallet() }

    private fun yuan(money: Double) = String.format(Locale.US, "%.2f", money)

    override fun register(server: StubServer) {
        server.route("api/wallet/info") { call ->
            val user = call.user
            val wallet = call.wallet
            mapOf(
                "money" to yuan(user.money),
                "bind_wx" to user.bindWx,
                "bind_zfb" to user.bindAli,
                "bmCgStatus" to user.bmCgStatus,
                "lives" to wallet.lives,
                "video_day_num" to wallet.videoDayNum,
                "ctivity_rules_link" to call.state.config.activityRulesLink,
                "level_withdraw" to mapOf(
                    "title" to "答题提现",
                    "desc" to "答题闯关解锁更高档位",
                    "rule_list" to wallet.tiers.map {
                        mapOf(
                            "withdraw_id" to it.id,
                            "money" to yuan(it.money),
                            "withdraw_status" to it.status,
                            "is_verify_phone" to if (wallet.phoneVerified) 0 else 1,
                            "is_verify_captcha" to (it.captcha && !wallet.captchaPassed),
                            "captcha_id" to CAPTCHA_ID,
                            "verify_mode" to "MODE_CAPTCHA",
                            "jlsp_num" to if (it.video) 1 else 0
                        )
                    }
                )
            )
        }

        // step 1 发起，step 2 扣余额并记下提现
        server.route("api/wallet/withdraw") { call ->
            val user = call.user
            val wallet = call.wallet
            val tier = wallet.tiers.firstOrNull { it.id.toString() == call.string("withdraw_id") }
                ?: throw Fail(400, "提现档位不存在")
            if (tier.status != 2) throw Fail(400, "该档位暂不可提现")
            if (tier.money > user.money + 1e-9) throw Fail(400, "账户余额不足")
            if (!wallet.phoneVerified) throw Fail(400, "请先完成手机号认证")
            val payType = call.int("pay_type", -1)
            if (payType != 1 && payType != 2) throw Fail(400, "提现方式错误")
            if (payType == 1 && !user.bindWx || payType == 2 && !user.bindAli) throw Fail(400, "请先绑定提现账户")
            if (call.string("step") == "1") {
                wallet.pendingTier = tier.id
            } else {
                if (wallet.pendingTier != tier.id) throw Fail(400, "请重新发起提现")
                if (tier.captcha && !wallet.captchaPassed) throw Fail(400, "请先完成验证")
                user.money -= tier.money
                tier.status = 3
                wallet.withdrawals += Withdrawal(tier.id, tier.money, payType)
                wallet.pendingTier = null
                wallet.captchaPassed = false
            }
            mapOf(
                "money" to yuan(tier.money),
                "withdraw_tips_title" to "提现申请已提交",
                "withdraw_tips" to (if (payType == 1) "将到账至您的微信" else "将到账至您的支付宝")
            )
        }

        server.route("api/wallet/signUp") { call ->
            call.user.bmCgStatus = 2
            "1"
        }

        server.route("api/wallet/takeLives") { call ->
            val wallet = call.wallet
            if (wallet.videoDayNum <= 0) throw Fail(400, "可领取的体力值已领取完毕！")
            wallet.videoDayNum--
            wallet.lives += 5
            mapOf("lives" to wallet.lives)
        }

        server.route("api/wallet/bindWx") { call ->
            val code = call.string("code")
            if (code.isEmpty()) throw Fail(400, "授权失败")
            call.user.bindWx = true
            true
        }

        server.route("api/wallet/bindAlipay") { call ->
            if (call.string("auth_code").isEmpty()) throw Fail(400, "授权失败")
            call.user.bindAli = true
            true
        }

        server.route("api/wallet/verifyPhone") { call ->
            val verified = call.string("token").isNotEmpty() && call.string("access_token").isNotEmpty()
            if (verified) call.wallet.phoneVerified = true
            verified
        }

        // 验证码 validate 由验证码服务按 "captchaId:..." 发出
        server.route("api/wallet/verifyCaptcha") { call ->
            val wallet = call.wallet
            if (wallet.captchaFails >= CAPTCHA_MAX_FAILS) throw Fail(400, "验证次数过多")
            val passed = call.string("validate").startsWith(call.string("captcha_id") + ":") && call.string("captcha_id") == CAPTCHA_ID
            if (!passed) throw Fail(400, "验证失败")
            wallet.captchaPassed = true
            mapOf("result" to true)
        }

        server.route("api/wallet/captchaFail") { call ->
            val wallet = call.wallet
            wallet.captchaFails++
            val out = wallet.captchaFails >= CAPTCHA_MAX_FAILS
            mapOf("captcha_verify_out" to out, "captcha_verify_out_text" to if (out) "验证失败次数过多，请明天再试" else "验证失败，请重试")
        }

        // 答题退出挽留：p 来自配置，p 5 的标题带当前这关的剩余时间 mm:ss
        server.route("api/answer/back") { call ->
            val config = call.state.config
            val wallet = call.wallet
            val level = wallet.levels + 1
            val left = (config.answerLevelSeconds - (System.currentTimeMillis() - wallet.levelStartedAt) / 1000).coerceAtLeast(0)
            val five = config.answerBackP == 5
            mapOf(
                "p" to config.answerBackP,
                "tip_obj" to mapOf(
                    "title_msg" to if (five) String.format(Locale.US, "还剩%02d:%02d可领取第%d关红包", left / 60, left % 60, level) else "再坚持一下，第${level}关红包就到手了",
                    "title_msg_sub" to if (five) "打开提醒，到时间不错过" else "确定要放弃闯关吗？"
                )
            )
        }

        // 过关：给用户加金币，下一关开始计时
        server.route("api/answer/pass") { call ->
            val user = call.user
            val wallet = call.wallet
            val gold = call.state.config.answerPassGold
            user.gold += gold
            wallet.levels++
            wallet.levelStartedAt = System.currentTimeMillis()
            mapOf("gold" to gold, "balance" to yuan(user.money), "red_msg" to "第${wallet.levels}关红包")
        }

        server.route("api/sms/send") { call ->
            val phone = call.string("phone")
            if (!Regex("1\\d{10}").matches(phone)) throw Fail(400, "请输入正确的手机号")
            call.wallet.smsCodes[phone] = String.format(Locale.US, "%06d", Random.nextInt(1_000_000))
            true
        }

        server.route("api/sms/verify") { call ->
            val wallet = call.wallet
            val phone = call.string("phone")
            if (wallet.smsCodes[phone].let { it == null || it != call.string("code") }) throw Fail(400, "验证码错误")
            wallet.smsCodes.remove(phone)
            wallet.phoneVerified = true
            true
        }
    }
}
