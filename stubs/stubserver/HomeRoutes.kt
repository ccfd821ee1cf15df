// Stand-in for the app's server: the step-counter home page (user info, tasks, rewards, daily and wallet withdrawals, checks).
package stubserver

import java.time.LocalDate
import java.util.Locale
import kotlin.random.Random

/** 一个用户的首页状态 */
class HomeUser {
    var steps = 3000
    var captchaPassed = false
    /** 今天还能领几次充电奖励 */
    var chargeLeft = 3
    /** 今天已提现的每日任务 */
    val doneTasks = HashSet<Int>()
    /** 每日提现第一步已发起的任务 */
    var pendingTask: Int? = null
    /** 红包余额（元） */
    var hongBaoMoney = 0.0
    val records = ArrayList<String>()
    var nextDid = 1
    /** 新得到一次随机提现机会，首页数据报过一次后清掉 */
    var randomTxChance = false
    /** 已翻倍过的零门槛红包 did */
    val doubledLmk = HashSet<String>()
    /** 已领过金币的网页任务，键为 任务 id/日期 */
    val paidWebTasks = HashSet<String>()
    /** 日历提醒补贴已领（每个用户一次） */
    var calendarPaid = false
}

/** 首页的状态与开关，测试可改 */
class HomeState {
    val users = HashMap<String, HomeUser>()
    var captchaRequired = true
    var dayWithdrawMoney = 0.3
    var risk = 0
    var riskTips = ""
    var contactTips = 1
    var sjtxSwitch = true
    var firstTxSwitch = true
    var cqpNum = 3
}

object HomeRoutes : Routes {

    const val CAPTCHA_ID = "home_captcha"
    /** 每日提现任务的 rule_id */
    const val DAY_WITHDRAW_RULE = 5
    /** 网页任务（rule_id 3）的页面 */
    const val TASK_PAGE = "page/hby"
    /** 网页任务领金币的请求，页面在 hby.taskFinish 之前发 */
    const val WEB_TASK = "api/home/webTask"
    /** 网页任务的金币 */
    const val WEB_TASK_GOLD = 50

    private val Call.home: HomeUser get() = state.home.users.getOrPut(user.uid) { HomeUser() }

    /** 钱包的状态：体力与手机号认证 */
    private val Call.wallet: Wallet get() = state.wallets.getOrPut(user.uid) { Wallet() }

    private fun yuan(money: Double) = String.format(Locale.US, "%.2f", money)

    private fun payName(type: String) = if (type == "1") "微信" else "支付宝"

    /** 按 type 检查账户已绑定、验证码已通过，记下这笔提现 */
    private fun pay(call: Call, type: String, money: Double, source: String): Map<String, Any> {
        val user = call.user
        if (if (type == "1") !user.bindWx else !user.bindAli) throw Fail(400, "请先绑定${payName(type)}")
        if (call.state.home.captchaRequired && !call.home.captchaPassed) throw Fail(400, "请先完成验证")
        call.home.captchaPassed = false
        call.home.records.add("$source ${yuan(money)}元 ${payName(type)}")
        return mapOf("money" to yuan(money), "type" to payName(type), "payType" to type.toInt())
    }

    /** 一次奖励：加金币（零门槛红包加红包余额），回答 GoldBean：money 为这次得到的红包，user_money 为红包余额 */
    private fun reward(call: Call, kind: String, id: String): Map<String, Any> {
        val user = call.user
        val home = call.home
        // 零门槛红包只能翻倍一次，翻倍得到的红包不能再翻倍
        if (kind == "double_lmk" && (!id.startsWith("lmk-") || !home.doubledLmk.add(id))) throw Fail(400, "红包已翻倍")
        if (kind == "calendar" && home.calendarPaid) throw Fail(400, "日历提醒补贴已领取")
        val did = "$kind-${home.nextDid++}"
        val gold = when (kind) {
            "step" -> 100
            "red", "double_task" -> 200
            "shou_qi" -> 66
            "charge" -> if (home.chargeLeft > 0) 20.also { home.chargeLeft-- } else 0
            "calendar" -> 88.also { home.calendarPaid = true }
            "lmk", "double_lmk" -> 0
            else -> 30
        }
        user.gold += gold
        val money = if (kind == "lmk" || kind == "double_lmk") 0.1 else 0.0
        home.hongBaoMoney = Math.round((home.hongBaoMoney + money) * 100) / 100.0
        return mapOf(
            "gold" to gold, "did" to did, "msg" to "ok", "money" to yuan(money), "user_money" to home.hongBaoMoney,
            "qpgg" to if (kind == "shou_qi") id else "", "reward" to (kind != "charge" || gold > 0),
            "lmkHongBao" to (kind == "lmk" || kind == "double_lmk"), "homeStep" to (kind == "step"), "shouQi" to (kind == "shou_qi"),
            "randomGold" to (kind == "red")
        )
    }

    override fun register(server: StubServer) {
        server.route("api/home/userInfo") { call ->
            val user = call.user
            val config = call.state.home
            mapOf("data" to mapOf(
                "nickname" to user.nickname, "steps" to call.home.steps, "gold" to user.gold, "money" to yuan(user.money),
                "red_task_id" to "red-${user.uid}", "lmk_task_id" to "lmk-${user.uid}", "shou_qi_task_id" to "shou_qi-${user.uid}",
                "bind_ali" to user.bindAli, "bind_wx" to user.bindWx, "cdljb_cqp_num" to config.cqpNum,
                "sjtx_switch" to config.sjtxSwitch, "first_tx_switch" to config.firstTxSwitch,
                "random_tx_reward" to call.home.randomTxChance.also { call.home.randomTxChance = false }
            ))
        }
        server.route("api/home/tasks") { call ->
            val home = call.home
            val list = mutableListOf(
                mapOf("title" to "成语闯关", "rule_id" to 1, "bmCgStatus" to call.user.bmCgStatus, "lives" to call.wallet.lives),
                mapOf("title" to "刷视频赚金币", "rule_id" to 2),
                mapOf("title" to "红包雨", "rule_id" to 3, "url" to StubServer.start() + TASK_PAGE + "?uid=" + call.user.uid),
                mapOf("title" to "抢红包", "rule_id" to 4),
                mapOf("title" to "走满3000步翻倍领", "rule_id" to 6, "is_double" to true)
            )
            if (DAY_WITHDRAW_RULE !in home.doneTasks) list.add(mapOf(
                "title" to "每日提现${yuan(call.state.home.dayWithdrawMoney)}元", "rule_id" to DAY_WITHDRAW_RULE, "is_withdraw" to true,
                "money" to call.state.home.dayWithdrawMoney, "is_verify_phone" to !call.wallet.phoneVerified,
                "is_verify_captcha" to call.state.home.captchaRequired, "captcha_id" to CAPTCHA_ID, "verify_mode" to "MODE_CAPTCHA"
            ))
            mapOf("data" to mapOf("list" to list))
        }
        // 头部任务：随机提现与支付宝（RTA）提现
        server.route("api/home/header") { call ->
            val base = mapOf("bind_zfb" to call.user.bindAli, "is_verify_phone" to !call.wallet.phoneVerified, "withdraw_id" to 1)
            listOf(
                base + mapOf("type" to "random", "jlsp_num" to 0, "money" to yuan(Random.nextDouble(0.01, call.state.signIn.randomMaxMoney))),
                base + mapOf("type" to "rta", "jlsp_num" to 1, "money" to yuan(call.state.config.rtaMoney.toDouble()))
            )
        }
        server.route("api/home/withdrawInfo") { call ->
            val user = call.user
            mapOf(
                "money" to yuan(user.money), "bind_wx" to user.bindWx, "bind_ali" to user.bindAli,
                "is_verify_captcha" to call.state.home.captchaRequired, "is_verify_phone" to !call.wallet.phoneVerified,
                "captcha_id" to CAPTCHA_ID, "verify_mode" to "MODE_CAPTCHA"
            )
        }
        server.route("api/home/withdraw") { call ->
            val user = call.user
            val money = call.string("money").toDoubleOrNull() ?: 0.0
            if (money <= 0 || money > user.money + 1e-9) throw Fail(400, "余额不足")
            val result = pay(call, call.string("type"), money, "钱袋提现")
            user.money -= money
            val config = call.state.home
            result + mapOf("risk" to config.risk, "riskTips" to config.riskTips, "contact_tips" to config.contactTips, "wechat_account" to "walk_kefu")
        }
        server.route("api/home/dayWithdraw") { call ->
            val home = call.home
            val rule = call.int("rule_id")
            val money = call.state.home.dayWithdrawMoney
            if (rule != DAY_WITHDRAW_RULE || rule in home.doneTasks) throw Fail(400, "今日已提现")
            if (call.string("step") == "1") {
                home.pendingTask = rule
                mapOf("money" to yuan(money), "type" to payName(call.string("type")))
            } else {
                if (home.pendingTask != rule) throw Fail(400, "请重新提现")
                pay(call, call.string("type"), money, "每日提现").also {
                    home.pendingTask = null
                    home.doneTasks.add(rule)
                }
            }
        }
        server.route("api/home/captcha") { call ->
            val passed = call.string("captcha_id") == CAPTCHA_ID && call.string("validate").startsWith("$CAPTCHA_ID:")
            if (passed) call.home.captchaPassed = true
            passed
        }
        server.route("api/home/baiyuan") { _ ->
            mapOf("title" to "百元红包", "total_money" to "100", "days" to 30, "today_money" to "3.33")
        }
        // 网页任务：领取金币时先请服务器记上任务的金币，再以 hby.taskFinish(type, eventId, taskId, pkgName) 交给 app
        server.route(TASK_PAGE) { call ->
            val take = "fetch('/$WEB_TASK', {method: 'POST', headers: {uid: '${call.string("uid")}'}, body: JSON.stringify({task_id: '3'})})" +
                ".then(() => hby.taskFinish('task', 'hby', '3', ''))"
            Page("<html><body><h3>红包雨</h3><script>function take() { $take }</script><button onclick=\"take()\">领取金币</button></body></html>")
        }
        // 网页任务的金币：每个任务每天一次
        server.route(WEB_TASK) { call ->
            if (!call.home.paidWebTasks.add("${call.string("task_id")}/${LocalDate.now()}")) throw Fail(400, "今日任务奖励已领取")
            call.user.gold += WEB_TASK_GOLD
            mapOf("gold" to WEB_TASK_GOLD)
        }
        server.route("api/home/chargeInfo") { call -> call.home.chargeLeft }
        server.route("api/home/reward") { call -> reward(call, call.string("kind"), call.string("id")) }
        server.route("api/home/records") { call -> call.home.records }
        server.route("api/home/videoTask") { call ->
            if (call.string("task").isEmpty()) throw Fail(400, "任务不存在")
            call.user.gold += 30
            mapOf("gold" to 30)
        }
        server.route("api/home/hongBaoWithdraw") { call ->
            val home = call.home
            val user = call.user
            if (home.hongBaoMoney <= 0) throw Fail(400, "暂无可提现的红包")
            val check = when {
                !user.bindWx && !user.bindAli -> 1
                !call.wallet.phoneVerified -> 2
                else -> 0
            }
            if (call.int("step") == 2 && check == 0) {
                home.records.add("红包提现 ${yuan(home.hongBaoMoney)}元 ${if (user.bindAli) "支付宝" else "微信"}")
                home.hongBaoMoney = 0.0
            }
            check
        }
    }
}
