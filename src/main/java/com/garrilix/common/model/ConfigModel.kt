/*
 * load() first replaces the shared config with the cached JSON, or with an empty AppConfigBean,
 * and then posts the device id to fetch a fresh one. Only the newest call's non-null answer is
 * applied: it becomes the config, feeds AdSwitchModel and is cached. The config lives in the
 * companion, so UserModel, AppConfig and the other readers see each replacement.
 */
package com.garrilix.common.model

import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.network.NetworkRequest
import com.google.gson.Gson
import unnamed.RequestCallback
import unnamed.SpHelper
import java.util.UUID

/**
 * 应用配置与当前用户的数据：启动时先读本地缓存，再向服务器取最新的并存下。
 */
class ConfigModel private constructor() {

    /** 备案号 */
    val appRecordNumber: String?
        get() = config.app_record_number

    /** 本次启动已从服务器取到配置 */
    var newConfig = false

    /** 只用最后一次请求的回答 */
    private var loadCount = 0

    /** 读出缓存的配置，再向服务器取（启动、登录后）；[onLoaded] 在请求结束后调用，成功与否。 */
    fun load(onLoaded: (() -> Unit)? = null) {
        config = SpHelper.getString(KEY_CONFIG).takeIf { it.isNotEmpty() }
            ?.let { gson.fromJson(it, AppConfigBean::class.java) } ?: AppConfigBean()
        // Each call takes a ticket. An answer from an older call is ignored: count 1 arriving
        // after loadCount reached 2 is dropped.
        val count = ++loadCount
        NetworkRequest.from(this).request("api/app/config", mapOf("device_id" to deviceId()),
            RequestCallback<AppConfigBean>({
                if (it != null && count == loadCount) {
                    config = it
                    // putAll only adds or overwrites keys, so switches missing from the new answer
                    // keep their older values.
                    AdSwitchModel.switches.putAll(it.ad_switch.orEmpty())
                    newConfig = true
                    SpHelper.putString(KEY_CONFIG, gson.toJson(it))
                }
                // Runs for stale or null answers too.
                onLoaded?.invoke()
            }, { onLoaded?.invoke() })
        )
    }

    /** 本机的设备标识，首次使用时生成 */
    private fun deviceId(): String = SpHelper.getString(KEY_DEVICE_ID).ifEmpty {
        UUID.randomUUID().toString().also { SpHelper.putString(KEY_DEVICE_ID, it) }
    }

    companion object {
        private const val KEY_CONFIG = "KEY_APP_CONFIG"
        private const val KEY_DEVICE_ID = "KEY_DEVICE_ID"
        private val gson = Gson()

        @JvmStatic
        val instance = ConfigModel()

        /** 当前配置 */
        @JvmStatic
        var config: AppConfigBean = AppConfigBean()
            private set
    }
}
