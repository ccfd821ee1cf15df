// Stand-in for the app's server: the config and user requests.
package stubserver

import java.util.Locale

object UserRoutes : Routes {

    override fun register(server: StubServer) {
        // 应用配置，带当前用户（已知 uid 或本设备的游客用户）
        server.route("api/app/config") { call ->
            val deviceId = call.string("device_id")
            val user = call.state.users[call.uid] ?: call.state.userForDevice(deviceId)
            val config = call.state.config
            mapOf(
                "is_rta_target" to config.rtaTarget,
                "rta_is_tx" to user.rtaWithdrawn,
                "zfb_rta_switch" to config.zfbRtaSwitch,
                "jump_zfb_login" to config.jumpLogin,
                "is_show_zfb_sign_in" to !user.bindAli,
                "rta_money" to config.rtaMoney,
                "withdrawal_method_wx" to config.wechatLogin,
                "app_record_number" to config.recordNumber,
                "withdraw_guide" to config.withdrawGuide,
                "red_packet_open" to config.redPacketOpen,
                "device_abnormal" to deviceId.isBlank(),
                "ad_cddn_list" to config.adSwitches,
                "ad_switch" to config.adSwitch,
                "userData" to mapOf(
                    "uid" to user.uid,
                    "nickname" to user.nickname,
                    "money" to String.format(Locale.US, "<font color='#FF3B30'>%.2f</font>元", config.newUserMoney),
                    "new_money_text" to String.format(Locale.US, "%.2f", config.newUserMoney),
                    "nuser_red_time" to config.newUserRedTime,
                    "nuserRedSwitch" to config.newUserRedAutoClaim,
                    "bind_wx" to user.bindWx,
                    "bmCgStatus" to user.bmCgStatus,
                    "is_vip" to user.vip,
                    "is_new_user" to !user.newUserClaimed
                )
            )
        }
        // 新人红包：记入余额，每个用户一次
        server.route("api/user/newUserRed") { call ->
            val user = call.user
            if (user.newUserClaimed) throw Fail(400, "新人红包已领取")
            user.newUserClaimed = true
            user.money += call.state.config.newUserMoney
            mapOf("money" to String.format(Locale.US, "%.2f", user.money))
        }
    }
}
