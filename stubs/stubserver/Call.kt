// Stand-in for the app's server: one request as a handler sees it (path, the caller's uid header, JSON parameters, state).
package stubserver

import com.google.gson.JsonObject

class Call(val path: String, val uid: String, val params: JsonObject, val state: ServerState) {

    fun string(name: String, default: String = ""): String =
        params.get(name)?.takeIf { !it.isJsonNull }?.asString ?: default

    fun int(name: String, default: Int = 0): Int =
        params.get(name)?.takeIf { !it.isJsonNull }?.asInt ?: default

    /** 发请求的用户；未知的 uid 回答 401 */
    val user: User
        get() = state.users[uid] ?: throw Fail(401, "请先登录")
}

/** 处理函数以此回答错误：code 不是 200 */
class Fail(val code: Int, msg: String) : RuntimeException(msg)
