/*
 * Returns ConfigModel.config on every read, so it follows later replacements.
 */
package com.garrilix.common.model

import com.garrilix.common.bean.AppConfigBean

/**
 * 服务器配置（与 ConfigModel 同一份）
 */
object AppConfig {
    @JvmStatic
    val config: AppConfigBean
        get() = ConfigModel.config
}
