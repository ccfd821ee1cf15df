/*
 * Reads battery level, temperature and voltage from the sticky ACTION_BATTERY_CHANGED intent.
 */
package com.garrilix.walk.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Battery readings from the last (sticky) battery broadcast; 0 when there is none. */
object BatteryUtil {

    /** Remaining charge, 0..100. */
    fun batteryLevel(context: Context?): Int {
        val intent = batteryIntent(context) ?: return 0
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Turns the raw level into a percent with integer division, so level 45 on scale 50 gives
        // 90. A missing scale counts as 100, and a scale of zero or less gives 0.
        return if (scale > 0) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale else 0
    }

    /** Temperature in tenths of a degree Celsius. */
    fun batteryTemperature(context: Context?): Int =
        batteryIntent(context)?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0

    /** Voltage in millivolts. */
    fun batteryVoltage(context: Context?): Int =
        batteryIntent(context)?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0

    /**
     * With a null receiver nothing is registered; the call just returns the sticky intent, or null
     * if there is none.
     */
    private fun batteryIntent(context: Context?): Intent? =
        context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
}
