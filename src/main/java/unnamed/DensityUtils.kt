/*
 * Forwards to DensityUtil.dp2px, so both give identical results.
 */
package unnamed

/**
 * dp 转 px，见 [DimenUtil]
 */
object DensityUtils {
    @JvmStatic
    fun dp(dp: Int): Int = DensityUtil.dp2px(dp)
}
