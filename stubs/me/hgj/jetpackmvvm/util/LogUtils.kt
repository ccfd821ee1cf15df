// Stand-in for JetpackMvvm's LogUtils (me.hgj.jetpackmvvm): debug logging.
package me.hgj.jetpackmvvm.util

import android.util.Log

object LogUtils {
    fun debugInfo(tag: String?, message: String?) {
        Log.d(tag ?: "LogUtils", message ?: "")
    }
}
