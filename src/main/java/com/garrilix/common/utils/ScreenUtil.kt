/*
 * Reads pixel width or height from the given context's display metrics, falling back to the
 * application instance when the context is null.
 */
package com.garrilix.common.utils

import android.content.Context
import com.garrilix.common.app.AppConfig

/**
 * 屏幕宽高（px）
 */
object ScreenUtil {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context ?: AppConfig.instance).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = (context ?: AppConfig.instance).resources.displayMetrics.heightPixels
}
