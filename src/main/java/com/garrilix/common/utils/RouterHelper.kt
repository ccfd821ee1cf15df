/*
 * Maps a route string to an activity class name and starts that activity from the application
 * instance. An unknown path does nothing, and no extras are passed.
 */
package com.garrilix.common.utils

import android.content.Intent
import com.garrilix.common.app.AppConfig

/**
 * 按路由路径打开页面
 */
object RouterHelper {

    private val routes = mapOf(
        "/b_walk_feed/MessageAuthActivity" to "com.garrilix.walk.auth.activity.MessageAuthActivity",
        "/b_walk_feed/NewWithDrawDataActivity" to "com.garrilix.walk.home.activity.NewWithDrawDataActivity",
        "/b_walk_feed/AtmWithDrawActivity" to "com.garrilix.walk.home.activity.AtmWithDrawActivity"
    )

    @JvmStatic
    fun navigate(path: String) {
        val className = routes[path] ?: return
        val context = AppConfig.instance
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity context.
        context.startActivity(Intent().setClassName(context, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
