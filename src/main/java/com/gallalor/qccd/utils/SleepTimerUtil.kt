package com.gallalor.qccd.utils

import android.app.Activity
import android.provider.Settings

/** The time the screen stays on without a touch. */
object SleepTimerUtil {

    fun start(activity: Activity, timeoutMs: Int) {
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeoutMs)
    }
}
