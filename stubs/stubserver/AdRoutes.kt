// Stand-in for the app's server: the ad requests (double gold, the red-packet rain's ad type, ad reports).
package stubserver

/** 广告相关的服务器状态 */
class AdState {
    /** 发出的金币奖励，键为 did */
    val awards = LinkedHashMap<String, GoldAward>()

    /** 红包雨用的广告类型：0 激励视频，其余全屏视频 */
    var envelopeAdType = 0

    /** 收到的广告上报 */
    val reports = mutableListOf<Map<String, String>>()

    private var nextDid = 1

    /** 给 user 发 gold 金币，返回这笔奖励的 did（看视频可翻倍一次） */
    fun award(user: User, gold: Int): String {
        user.gold += gold
        return "did${nextDid++}".also { awards[it] = GoldAward(user.uid, gold) }
    }
}

/** 一笔金币奖励 */
class GoldAward(val uid: String, val gold: Int) {
    var doubled = false
}

object AdRoutes : Routes {

    override fun register(server: StubServer) {
        // 翻倍金币：再发一次 did 那笔奖励，每笔只能翻倍一次
        server.route("api/gold/double") { call ->
            val user = call.user
            val did = call.string("did")
            val award = call.state.ads.awards[did]?.takeIf { it.uid == user.uid } ?: throw Fail(400, "奖励不存在")
            if (award.doubled) throw Fail(400, "奖励已翻倍")
            award.doubled = true
            user.gold += award.gold
            mapOf("gold" to award.gold, "did" to did, "msg" to "翻倍成功", "user_money" to user.money)
        }
        server.route("api/ad/envelope_type") { call -> mapOf("ad_type" to call.state.ads.envelopeAdType) }
        server.route("api/ad/report") { call ->
            call.state.ads.reports += call.params.keySet().associateWith { call.string(it) }
            null
        }
    }
}
