package unnamed

import com.garrilix.common.app.AppManager

/** The open activities, as AppManager keeps them. */
class ActivityCollector private constructor() {

    fun finishAll() = AppManager.getInstance().exitApp()

    companion object {
        private val instance = ActivityCollector()

        @JvmStatic
        fun getInstance(): ActivityCollector = instance
    }
}
