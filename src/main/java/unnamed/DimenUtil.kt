/*
 * Uses the system display metrics; on an xhdpi screen 8dp becomes 16px, and fractions are
 * truncated.
 */
package unnamed

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp 转 px
 */
object DimenUtil {
    @JvmStatic
    fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics).toInt()
}
