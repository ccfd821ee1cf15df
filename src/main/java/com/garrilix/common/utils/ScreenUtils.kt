/*
 * Delegates width to ScreenUtil; getAdWidth ignores its context and returns the screenWidth
 * argument unchanged.
 */
package com.garrilix.common.utils

import android.content.Context

/**
 * 屏幕宽度，见 [ScreenUtil]
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = ScreenUtil.getScreenWidth(context)

    /** 信息流广告宽度：整屏宽 */
    @JvmStatic
    fun getAdWidth(context: Context?, screenWidth: Int): Int = screenWidth
}
