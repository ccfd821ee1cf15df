/*
 * Thin wrappers over android.util.Log that pass the tag and message through; debug behaves like d,
 * and log behaves like i.
 */
package unnamed

import android.util.Log

/**
 * 广告日志
 */
object AdLogger {
    @JvmStatic
    fun d(tag: String, msg: String) = Log.d(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = Log.i(tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = Log.w(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = Log.e(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = Log.d(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = Log.i(tag, msg)
}
