/*
 * Converts whole dp to pixels through DimenUtil, so fractions are truncated.
 */
package unnamed

/**
 * dp 转 px，见 [DimenUtil]
 */
object DensityUtil {
    @JvmStatic
    fun dp2px(dp: Int): Int = DimenUtil.dp(dp.toFloat())
}

/** dp 转 px */
fun Int.dp2px(): Int = DensityUtil.dp2px(this)
