// Stand-in for the app's server: the login (WeChat or Alipay auth code) and the RTA new-user withdrawal.
package stubserver

import java.util.Locale

object LoginRoutes : Routes {

    override fun register(server: StubServer) {
        // 授权码登录：找出已用这个账号登录过的用户，否则这个账号登到发请求的用户（没有则新建）上
        server.route("api/user/login") { call ->
            val type = call.string("type")
            // 替身的授权码带着账号（"ali_<账号>" / "wx_<账号>"），换取账号即取出它
            val account = call.string("code").substringAfter('_', "")
            if (account.isEmpty() || (type != "alipay" && type != "wechat")) throw Fail(400, "授权失败")
            val user = call.state.users.values.firstOrNull { (if (type == "alipay") it.aliAccount else it.wxAccount) == account }
                ?: (call.state.users[call.uid] ?: call.state.userForDevice("$type:$account")).also {
                    if (type == "alipay") {
                        it.aliAccount = account
                        it.bindAli = true
                    } else {
                        it.wxAccount = account
                        it.bindWx = true
                    }
                }
            mapOf("user_id" to user.uid, "nickname" to user.nickname)
        }
        // RTA 新人登录提现：打款 rta_money 到已绑定的支付宝，每个用户一次
        server.route("api/withdraw/target") { call ->
            val user = call.user
            val config = call.state.config
            if (!config.rtaTarget || !config.zfbRtaSwitch) throw Fail(403, "暂不能提现")
            if (user.rtaWithdrawn) throw Fail(403, "已经提现过了")
            if (!user.bindAli) throw Fail(403, "请先登录支付宝")
            user.rtaWithdrawn = true
            mapOf("money" to String.format(Locale.US, "%.2f", config.rtaMoney))
        }
    }
}
