/*
 * Runs every server call. request() appends the path to baseUrl(), posts the params as JSON with a
 * uid header on a shared background pool, reads the code, msg and result envelope, and posts the
 * outcome to the main thread. The owner is held weakly and checked just before delivery, so
 * callbacks are dropped once a ViewModel is cleared, a LifecycleOwner is destroyed or the owner is
 * collected. The inline overloads adapt SuccessCallback, RequestCallback and DataCallback to this
 * core.
 */
package com.garrilix.common.network

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.UpdateInfoBean
import com.garrilix.common.model.walk.ToolWalkUserModel
import com.garrilix.common.bean.RedFallInfoBean
import com.garrilix.common.bean.RedFallPackageBean
import com.garrilix.common.bean.RedHomeInfoBean
import com.garrilix.common.bean.qcjb.DailyTaskResultBean
import com.garrilix.walk.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import unnamed.DataCallback
import unnamed.RequestCallback
import unnamed.SuccessCallback
import unnamed.UserManager
import java.io.Closeable
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * 网络请求：JSON 经 HttpURLConnection 发往服务器，在后台线程执行，结果与失败都回到主线程；
 * 所属的 ViewModel 清除或页面销毁后不再回调。
 *
 * 服务器的回答：{"code":200,"msg":"...","result":{...}}，code 不是 200 即失败。
 */
class NetworkRequest private constructor(owner: Any?) {

    /**
     * A null owner makes isOwnerAlive false, so from(null) requests still run but never call back.
     */
    private val ownerRef = WeakReference(owner)

    @Volatile
    private var cleared = false

    init {
        // Only ViewModels get this hook; other owners rely on the weak reference and the lifecycle
        // check.
        if (owner is ViewModel) owner.addCloseable(Closeable { cleared = true })
    }

    /** 所属者还在：ViewModel 未清除，页面未销毁。 */
    private fun isOwnerAlive(): Boolean {
        if (cleared) return false
        val owner = ownerRef.get() ?: return false
        // Owners without a lifecycle count as alive while they are reachable. A lifecycle owner
        // fails only at DESTROYED, so a stopped page still gets callbacks.
        return owner !is LifecycleOwner || owner.lifecycle.currentState != Lifecycle.State.DESTROYED
    }

    /**
     * 把 [params] 以 JSON 发往 [path]，回答的 result 按 [type] 解析后交给 [onSuccess]（带 code 与 msg），
     * 网络错误、解析错误或 code 不是 200 时交给 [onFail]（code，网络或解析错误为 -1）。
     */
    fun <T> request(
        path: String,
        params: Map<String, Any?>,
        type: Type,
        onSuccess: (data: T?, code: Int, msg: String) -> Unit,
        onFail: (code: Int, msg: String) -> Unit
    ) {
        // removePrefix together with baseUrl's trailing slash gives exactly one slash: a base of
        // host/root with path /api/x becomes host/root/api/x.
        val url = baseUrl() + path.removePrefix("/")
        // Read on the calling thread, so the header carries the user at call time.
        val uid = UserManager.getInstance().getUserId()
        executor.execute {
            // These start as the network-failure result, which is kept if the post or the parsing
            // throws.
            var data: T? = null
            var code = -1
            var msg = "网络异常，请稍后重试"
            try {
                val answer = JsonParser.parseString(post(url, uid, gson.toJson(params))).asJsonObject
                // A missing code becomes -1 and counts as failure; a missing or non-primitive msg
                // becomes empty.
                code = answer.get("code")?.asInt ?: -1
                msg = answer.get("msg")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                // result is parsed only on 200 and may be absent, so onSuccess can receive null
                // data.
                if (code == SUCCESS) data = gson.fromJson(answer.get("result"), type)
            } catch (e: Exception) {
                // Any throw overrides the parsed code, such as a non-200 HTTP status or a result
                // that fails to parse. So a 200 envelope with a bad result ends as -1.
                code = -1
                msg = "网络异常，请稍后重试"
            }
            val result = data
            val resultCode = code
            val resultMsg = msg
            mainHandler.post {
                // Checked on the main thread at delivery time, so a page destroyed mid-call gets
                // nothing.
                if (!isOwnerAlive()) return@post
                if (resultCode == SUCCESS) onSuccess(result, resultCode, resultMsg) else onFail(resultCode, resultMsg)
            }
        }
    }

    /** 只要成功的结果。 */
    inline fun <reified T> request(path: String, params: Map<String, Any?>, callback: SuccessCallback<T>) =
        request<T>(path, params, typeOf<T>(), { data, _, _ -> @Suppress("UNCHECKED_CAST") callback.onSuccess(data as T) }, { _, _ -> })

    /**
     * Only the message reaches onFail; the code is dropped.
     */
    inline fun <reified T> request(path: String, params: Map<String, Any?>, callback: RequestCallback<T>) =
        request<T>(path, params, typeOf<T>(), { data, _, _ -> callback.onSuccess(data) }, { _, msg -> callback.onFail(msg) })

    /**
     * posId is echoed back unchanged in both callbacks, so one DataCallback can serve several
     * positions.
     */
    inline fun <reified T> request(path: String, params: Map<String, Any?>, posId: Int, callback: DataCallback<T>) =
        request<T>(path, params, typeOf<T>(), { data, _, _ -> callback.onSuccess(data, posId) }, { _, msg -> callback.onFail(msg, posId) })

    /** 我的页：用户头像与关于列表 */
    fun getToolUserInfo(version: Int, callback: RequestCallback<ToolWalkUserModel.Result>) =
        request("api/tool/user", mapOf("version" to version), callback)

    /** 版本检测：服务器上的最新版本 */
    fun getUpdateInfo(version: Int, callback: RequestCallback<UpdateInfoBean>) =
        request("api/tool/update", mapOf("version" to version), callback)

    /** 注销账户 */
    fun logOut(callback: RequestCallback<Any>) = request("api/tool/logout", emptyMap(), callback)

    /** 红包雨首页信息 */
    fun requestRedHomeInfo(callback: SuccessCallback<RedHomeInfoBean>) = request("api/red/home", emptyMap(), callback)

    /** 看完视频领红包雨机会，回答新的首页信息 */
    fun requestRedHomeTaskReward(callback: SuccessCallback<RedHomeInfoBean>) = request("api/red/home/task", emptyMap(), callback)

    /** 开始一场红包雨 */
    fun requestRedFallInfo(callback: RequestCallback<RedFallInfoBean>) = request("api/red/fall/info", emptyMap(), callback)

    /** 领取一场红包雨点中的红包 */
    fun requestRedFallPackage(userId: String, totalRedNum: Int, callback: SuccessCallback<RedFallPackageBean>) =
        request("api/red/fall/package", mapOf("userId" to userId, "totalRedNum" to totalRedNum), callback)

    /** 每日任务完成状态 */
    fun requestDailyTaskResult(callback: RequestCallback<DailyTaskResultBean.Result>) =
        request("api/task/daily/result", emptyMap(), callback)

    private fun post(url: String, uid: String, body: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("uid", uid)
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Any HTTP status other than 200 throws, which request() reports as code -1.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) error("HTTP ${connection.responseCode}")
            return connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val SUCCESS = 200

        /** 服务器地址；为空时用字符串资源 base_url。测试可改。 */
        @JvmStatic
        var baseUrl: String? = null

        private val gson = Gson()
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * An unbounded pool of reusable daemon threads, which never keep the process from exiting.
         */
        private val executor = Executors.newCachedThreadPool { r -> Thread(r, "network").apply { isDaemon = true } }

        /** [owner]：ViewModel、Fragment、Activity 或任何对象。 */
        @JvmStatic
        fun from(owner: Any?): NetworkRequest = NetworkRequest(owner)

        /**
         * The settable baseUrl wins over the base_url resource, and a trailing slash is added when
         * missing.
         */
        fun baseUrl(): String = (baseUrl ?: AppConfig.context.getString(R.string.base_url)).let { if (it.endsWith("/")) it else "$it/" }

        /**
         * An anonymous TypeToken subclass keeps the full generic type, such as List<String>, for
         * Gson.
         */
        inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type
    }
}
