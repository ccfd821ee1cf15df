/*
 * Converts sp to whole pixels, truncating so 10.5 px becomes 10. A null context falls back to
 * system resources.
 */
package com.garrilix.walk.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * sp 转 px
 */
object DensityUtil {
    @JvmStatic
    fun spToPx(context: Context?, sp: Float): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, sp, (context?.resources ?: Resources.getSystem()).displayMetrics
    ).toInt()
}
