/*
 * A process-wide activity registry. Lifecycle callbacks add each created activity and remove each
 * destroyed one, so the list holds the live activities, and exitApp finishes all of them.
 * AppConfig registers the single instance.
 */
package com.garrilix.common.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * 记录打开的页面（在 AppConfig 里注册），退出应用时全部结束。
 */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = mutableListOf<Activity>()

    /** 结束所有页面 */
    fun exitApp(context: Context? = null) {
        (context as? Activity)?.finish()
        // The loop runs over a copy, so removals from the list cannot disturb it.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /**
         * Created eagerly with the class, so getInstance always returns this one object.
         */
        private val instance = AppManager()

        @JvmStatic
        fun getInstance(): AppManager = instance
    }
}
