/*
 * Popups built from this builder ignore back presses and outside taps, so their own code must
 * dismiss them.
 */
package com.garrilix.common.utils

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.XPopup

/**
 * 弹窗的统一设置：返回键和点外面不关闭，关闭后销毁
 */
object DialogUtils {
    @JvmStatic
    fun createBuilder(activity: FragmentActivity): XPopup.Builder =
        XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(false).isDestroyOnDismiss(true)
}
