/*
 * A singleton wrapper: the private constructor makes instance the only object, and finishAll
 * passes the call on to AppManager.exitApp.
 */
package unnamed

import com.garrilix.common.app.AppManager

/** Finishes all open activities at once; AppManager keeps the list of them. */
class ActivityCollector private constructor() {

    fun finishAll() = AppManager.getInstance().exitApp()

    companion object {
        private val instance = ActivityCollector()

        @JvmStatic
        fun getInstance(): ActivityCollector = instance
    }
}
