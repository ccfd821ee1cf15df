/*
 * Records events and page starts and ends by writing them to the debug log under the tag
 * AdReporter. Every overload ends in the three-argument onEvent.
 */
package unnamed

import android.content.Context

/**
 * 统计上报：事件与页面
 */
class AdReporter private constructor() {

    companion object {
        /**
         * Created with the companion, so getInstance and get return the same object.
         */
        private val instance = AdReporter()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun get() = instance
    }

    /** context 为上报来源，可为任意对象 */
    fun report(context: Any?, eventId: String) = onEvent(null, eventId, "")

    fun onEvent(context: Context?, eventId: String) = onEvent(context, eventId, "")

    fun onEvent(context: Context?, eventId: String, label: String) {
        AdLogger.d("AdReporter", "event $eventId $label")
    }

    fun onPageStart(context: Context?, page: String) = onEvent(context, "page_start", page)

    fun onPageEnd(context: Context?, page: String) = onEvent(context, "page_end", page)
}
