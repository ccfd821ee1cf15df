/*
 * Reads ConfigModel.config on each access, so callers always see the current config.
 */
package com.garrilix.common.model

import com.garrilix.common.bean.AppConfigBean

/**
 * 服务器配置（与 ConfigModel 同一份）
 */
object AppConfigHolder {
    @JvmStatic
    val appConfig: AppConfigBean
        get() = ConfigModel.config
}
