package com.garrilix.common.app

import android.app.Application
import android.content.Context
import me.hgj.jetpackmvvm.base.appContext

/**
 * The Application: set up what the app needs at launch.
 */
class AppConfig : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: AppConfig
            private set

        @JvmStatic
        val mApp: Application get() = instance

        @JvmStatic
        val context: Context get() = instance
    }
}
