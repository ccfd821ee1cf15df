/*
 * Checks two app-wide behaviours under Robolectric. The first is the battery-changed broadcast
 * feeding appViewModel's charging state. The second is AppManager.exitApp finishing every open
 * activity.
 */
package com.garrilix.walk

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import com.garrilix.common.app.AppManager
import com.garrilix.common.app.appViewModel
import com.garrilix.walk.home.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStateTest {

    @Test
    fun batteryBroadcastUpdatesTheChargingState() {
        val app = RuntimeEnvironment.getApplication()
        // Each broadcast is followed by a looper drain because Robolectric delivers it to
        // receivers on the main looper.
        fun battery(status: Int) {
            app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status))
            shadowOf(Looper.getMainLooper()).idle()
        }
        battery(BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals(true, appViewModel().chargingState.value)
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals(false, appViewModel().chargingState.value)
    }

    @Test
    fun exitAppFinishesEveryOpenActivity() {
        // setup() drives each HomeActivity to resumed, so both are open when exitApp runs.
        val opened = List(2) { Robolectric.buildActivity(HomeActivity::class.java).setup() }
        AppManager.getInstance().exitApp()
        assertTrue(opened.all { it.get().isFinishing })
        // Being marked as finishing does not destroy a Robolectric activity, so the controllers
        // are taken down by hand.
        opened.forEach { it.pause().stop().destroy() }
    }
}
