/*
 * Builds a plain TextView for each message, remembers it as the latest view so getToastView can
 * return it, and shows it in a short toast through the deprecated custom-view API. Each call
 * replaces the remembered view.
 */
package com.garrilix.common.utils

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.garrilix.common.app.AppConfig

/**
 * 自定义视图的提示：同一时间只显示一条
 */
object ToastViewUtil {
    private var toastView: View? = null

    @JvmStatic
    fun getToastView(): View? = toastView

    @JvmStatic
    fun showToast(msg: String) {
        val view = TextView(AppConfig.context).apply { text = msg }
        toastView = view
        @Suppress("DEPRECATION")
        Toast(AppConfig.context).apply { this.view = view; duration = Toast.LENGTH_SHORT }.show()
    }
}
