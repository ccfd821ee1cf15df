/*
 * A single debug-level wrapper over android.util.Log.
 */
package unnamed

import android.util.Log

/**
 * 日志
 */
object LogUtil {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
