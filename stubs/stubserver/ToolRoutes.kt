// Stand-in for the app's server: the tool pages' requests (我的 page, version check, account cancellation).
package stubserver

object ToolRoutes : Routes {

    override fun register(server: StubServer) {
        // 我的页：头像与关于列表；版本检测在有新版本时带提示，注销账户（id 9）的地址是注销须知页
        server.route("api/tool/user") { call ->
            val page = StubServer.start() + "page/"
            val newer = call.state.config.latestVersion > call.int("version")
            mapOf(
                "userImg" to "",
                "aboutList" to listOf(
                    about(1, "关于我们", ""),
                    about(2, "用户协议", page + "agreement"),
                    about(3, "隐私政策", page + "privacy"),
                    about(4, "版本检测", "", if (newer) "有新版本" else ""),
                    about(9, "注销账户", page + "logout")
                )
            )
        }
        // 版本检测：服务器上的最新版本
        server.route("api/tool/update") { call ->
            val config = call.state.config
            mapOf("version" to config.latestVersion, "content" to config.latestVersionContent, "url" to StubServer.start() + "download/app.apk")
        }
        // 注销账户：发请求的用户不再存在
        server.route("api/tool/logout") { call ->
            call.state.users.remove(call.user.uid)
            null
        }
    }

    private fun about(id: Int, text: String, url: String, notice: String = "") =
        mapOf("id" to id, "text" to text, "url" to url, "img" to "", "notice" to notice)
}
