package com.garrilix.common.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Keeps appViewModel().chargingState in step with the battery broadcast, from the app's start. */
class ChargingStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        appViewModel().chargingState.value =
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    companion object {
        fun register(context: Context) {
            context.registerReceiver(ChargingStateReceiver(), IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }
    }
}
