// Stand-in for the app's server: the red-packet rain's requests (lobby chances, rain rounds, packets, gold, the daily task).
package stubserver

import java.time.LocalDate

/** 一个用户一天的红包雨状态 */
class RedRainDay {
    /** 剩余红包雨次数 */
    var chances = RedRainRoutes.DAILY_CHANCES

    /** 今日已完成的看视频领机会任务 */
    var videoTasks = 0

    /** 今日已领取的红包雨场次 */
    var rounds = 0

    /** 进行中的一场落下的红包个数，没有进行中的为 null */
    var openRound: Int? = null
}

object RedRainRoutes : Routes {
    const val DAILY_CHANCES = 3
    const val VIDEO_CHANCES = 2
    const val DAILY_VIDEO_TASKS = 3
    const val COUNT_DOWN = 10
    const val RED_NUM = 20
    const val GOLD_PER_PACKET = 10
    const val DAILY_ROUNDS_TARGET = 3

    /** 当前用户今天的状态 */
    fun day(call: Call, uid: String = call.uid): RedRainDay {
        val user = call.state.users[uid] ?: throw Fail(401, "请先登录")
        return call.state.redRain.getOrPut("${user.uid}/${LocalDate.now()}") { RedRainDay() }
    }

    private fun homeInfo(day: RedRainDay): Map<String, Any?> {
        val tasksLeft = DAILY_VIDEO_TASKS - day.videoTasks
        val task = if (tasksLeft <= 0) null else mapOf(
            "textOne" to "看视频领取<font color='#FF4A3D'>${VIDEO_CHANCES}次</font>红包雨机会",
            "textTwo" to "今日还可领取${tasksLeft}次"
        )
        return mapOf("shengYuNum" to day.chances, "taskList" to task)
    }

    override fun register(server: StubServer) {
        server.route("api/red/home") { call -> homeInfo(day(call)) }
        // 看完视频加机会，每天有限次
        server.route("api/red/home/task") { call ->
            val day = day(call)
            if (day.videoTasks >= DAILY_VIDEO_TASKS) throw Fail(400, "今日机会已领完")
            day.videoTasks++
            day.chances += VIDEO_CHANCES
            homeInfo(day)
        }
        // 开始一场红包雨，用掉一次机会
        server.route("api/red/fall/info") { call ->
            val day = day(call)
            if (day.chances <= 0) throw Fail(400, "红包雨机会已用完")
            day.chances--
            day.openRound = RED_NUM
            mapOf("count_down" to COUNT_DOWN, "red_num" to RED_NUM)
        }
        // 领取点中的红包：最多本场落下的个数，每个 GOLD_PER_PACKET 金币
        server.route("api/red/fall/package") { call ->
            val uid = call.string("userId", call.uid)
            val day = day(call, uid)
            val fallen = day.openRound ?: throw Fail(400, "没有进行中的红包雨")
            val redNum = call.int("totalRedNum").coerceIn(0, fallen)
            day.openRound = null
            day.rounds++
            val gold = redNum * GOLD_PER_PACKET
            mapOf("red_num" to redNum, "gold" to gold, "did" to call.state.ads.award(call.state.users.getValue(uid), gold))
        }
        server.route("api/task/daily/result") { call ->
            mapOf("rain_num" to day(call).rounds, "target_num" to DAILY_ROUNDS_TARGET)
        }
    }
}
