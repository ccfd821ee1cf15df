/*
 * Shows a toast from the application instance and returns silently for null or empty text. The
 * duration defaults to short, and JvmOverloads gives Java a one-argument show.
 */
package com.garrilix.common.utils

import android.widget.Toast
import com.garrilix.common.app.AppConfig

/**
 * 吐司提示，空消息不显示
 */
object ToastUtil {

    @JvmStatic
    @JvmOverloads
    fun show(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(AppConfig.instance, msg, duration).show()
    }

    @JvmStatic
    fun showShort(msg: String?) = show(msg)
}
