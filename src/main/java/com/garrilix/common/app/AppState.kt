package com.garrilix.common.app

/**
 * 应用状态
 */
object AppState {
    /** 登录状态（在应用对象上） */
    @JvmStatic
    val loginState: AppConfig
        get() = AppConfig.instance
}
