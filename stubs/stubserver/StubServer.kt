// Stand-in for the app's server: the JDK's HttpServer on 127.0.0.1, one handler per path, state in memory, JSON answers.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * 服务器替身：每个请求路径一个处理函数（各功能在自己的文件里登记，见 AllRoutes），
 * 处理函数从请求与内存状态算出结果；回答 {"code":200,"msg":"ok","result":...}，
 * 处理函数抛出 [Fail] 时回答它的 code 与 msg，回答 [Page] 时送出网页。
 */
object StubServer {

    private val routes = ConcurrentHashMap<String, (Call) -> Any?>()
    private val gson = Gson()
    private var server: HttpServer? = null

    /** 内存中的状态 */
    @Volatile
    var state = ServerState()
        private set

    /** 为 [path] 登记处理函数 */
    fun route(path: String, handler: (Call) -> Any?) {
        routes[path.removePrefix("/")] = handler
    }

    /** 在 127.0.0.1:[port]（0 = 任一空闲端口）上启动，已启动则不变；返回 http://127.0.0.1:<port>/ */
    @Synchronized
    fun start(port: Int = 0): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).also {
            allRoutes.forEach { routeSet -> routeSet.register(this) }
            it.createContext("/") { exchange -> answer(exchange) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            it.start()
            server = it
        }
        return "http://127.0.0.1:${running.address.port}/"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** 换成全新的状态（测试之间） */
    fun reset() {
        state = ServerState()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val handler = routes[path]
        val envelope = JsonObject()
        try {
            if (handler == null) throw Fail(404, "not found: $path")
            val body = exchange.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
            val params = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
            // 网页（GET）的参数在地址的查询串里
            exchange.requestURI.query?.split("&")?.forEach { params.addProperty(it.substringBefore("="), it.substringAfter("=")) }
            val current = state
            val result = synchronized(current) {
                handler(Call(path, exchange.requestHeaders.getFirst("uid") ?: "", params, current))
            }
            if (result is Page) return send(exchange, 200, "text/html; charset=utf-8", result.html.toByteArray(Charsets.UTF_8))
            envelope.addProperty("code", 200)
            envelope.addProperty("msg", "ok")
            envelope.add("result", gson.toJsonTree(result))
        } catch (e: Fail) {
            envelope.addProperty("code", e.code)
            envelope.addProperty("msg", e.message)
        } catch (e: Exception) {
            envelope.addProperty("code", 500)
            envelope.addProperty("msg", e.toString())
        }
        send(exchange, if (handler == null) 404 else 200, "application/json; charset=utf-8", gson.toJson(envelope).toByteArray(Charsets.UTF_8))
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** 网页：处理函数回答它时原样送出 html，不包信封 */
class Page(val html: String)
