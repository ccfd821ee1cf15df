// Stand-in for the app's server: its in-memory state (users and the config switches).
package stubserver

/**
 * 服务器的内存状态。各功能在这里加自己的状态。
 */
class ServerState {

    val users = LinkedHashMap<String, User>()

    /** 首页 */
    val home = HomeState()

    /** 钱包：uid → 钱包状态 */
    val wallets = HashMap<String, Wallet>()

    /** 配置开关，测试可改 */
    val config = ServerConfig()

    /** 签到与随机提现 */
    val signIn = SignInState()

    /** 红包雨：键为 uid/日期 */
    val redRain = HashMap<String, RedRainDay>()

    /** 广告：金币奖励、红包雨广告类型、广告上报 */
    val ads = AdState()

    private var nextUid = 10001

    /** 设备首次来时建一个游客用户 */
    fun userForDevice(deviceId: String): User =
        users.values.firstOrNull { it.deviceId == deviceId }
            ?: User((nextUid++).toString(), deviceId).also { users[it.uid] = it }
}

/** 一个用户 */
class User(val uid: String, val deviceId: String) {
    var nickname = "用户$uid"
    /** 金币 */
    var gold = 0
    /** 余额（元） */
    var money = 0.0
    /** 会员：付费状态，只有测试自己才能设为 true */
    var vip = false
    var bindWx = false
    var bindAli = false
    /** 登录过的支付宝、微信账号 */
    var aliAccount: String? = null
    var wxAccount: String? = null
    /** 闯关报名：1 待报名，2 已报名 */
    var bmCgStatus = 1
    /** RTA 提现已完成 */
    var rtaWithdrawn = false
    /** 新人红包已领 */
    var newUserClaimed = false
}

/** 配置开关 */
class ServerConfig {
    var newUserMoney = 1.5
    var newUserRedTime = 5
    var newUserRedAutoClaim = 1
    var rtaTarget = false
    var zfbRtaSwitch = true
    var rtaMoney = 1f
    var jumpLogin = true
    var wechatLogin = 1
    var recordNumber = ""
    var withdrawGuide = true
    var redPacketOpen = false
    /** 钱包活动规则页的地址，空为暂无链接 */
    var activityRulesLink = "about:blank"
    /** 答题闯关：退出挽留弹窗的 p（0–5），每关限时（秒），过关加的金币 */
    var answerBackP = 5
    var answerLevelSeconds = 300
    var answerPassGold = 100
    /** 最新版本（版本检测） */
    var latestVersion = 1
    var latestVersionContent = "修复已知问题"
    /** 按键的广告开关（ad_xxl 信息流），0 为关 */
    val adSwitch = mutableMapOf("ad_xxl" to 1)
    /** 广告开关：键为 AppConfigBean.AdCddnList 的字段名 */
    val adSwitches = mutableMapOf(
        "cddn_ad_qdlxjtc" to 1, "cddn_ad_gbqdtc" to 1, "cddn_ad_cxshbyymfhsy" to 1, "cddn_ad_cdymcqpgg" to 1,
        "cddn_ad_ccxjdjymfhcdy" to 1, "cddn_ad_ctchbqfhcdy" to 1, "cddn_ad_cttchbymfhsy" to 1, "cddn_ad_gbcdymljbtc" to 1
    )
}
