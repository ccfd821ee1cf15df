package com.gallalor.qccd.utils

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.WindowManager

/** The system screen brightness (needs write-settings for the setters). */
object ScreenBrightnessUtil {

    fun maxBrightness(context: Context): Float = 255f

    fun currentBrightness(context: Context): Int =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0)

    /** Manual brightness at [percent] (0..100) of the maximum, for the system and this window. */
    fun setBrightness(activity: Activity, percent: Float) {
        setAutoBrightness(false, activity)
        val value = (percent * maxBrightness(activity) / 100).toInt()
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, value)
        setWindowBrightness(activity, percent / 100)
    }

    fun setAutoBrightness(auto: Boolean, context: Context) {
        Settings.System.putInt(
            context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
            if (auto) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        )
    }

    /** This window follows the system brightness again. */
    fun reset(activity: Activity) {
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }

    private fun setWindowBrightness(activity: Activity, brightness: Float) {
        val params = activity.window.attributes
        params.screenBrightness = brightness
        activity.window.attributes = params
    }
}
