/*
 * Process-wide holder of one NewHomeMainUserInfo: the setter overwrites it, and the getter returns
 * null until something has been set.
 */
package com.garrilix.common.helper

import com.garrilix.common.bean.walk.NewHomeMainUserInfo

/**
 * 最近一次取到的首页用户信息
 */
object CacheHomeDataUtil {
    private var homeUserInfo: NewHomeMainUserInfo? = null

    @JvmStatic
    fun getHomeUserInfo() = homeUserInfo

    @JvmStatic
    fun setHomeUserInfo(info: NewHomeMainUserInfo?) {
        homeUserInfo = info
    }
}
