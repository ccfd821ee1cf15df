/*
 * Forwards every call to ToastUtil; show and the one-argument showToast behave the same and use
 * ToastUtil's short default duration.
 */
package com.garrilix.common.helper

import android.widget.Toast
import com.garrilix.common.utils.ToastUtil

/**
 * 吐司提示，见 [ToastUtil]
 */
object ToastHelper {

    @JvmStatic
    fun show(msg: String) = ToastUtil.show(msg)

    @JvmStatic
    fun showToast(msg: String) = ToastUtil.show(msg)

    /** isLong 为 true 时长时间显示 */
    @JvmStatic
    fun showToast(msg: String, isLong: Boolean) =
        ToastUtil.show(msg, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}
