/*
 * Returns 0 for a null context, as StatusBarUtil does.
 */
package unnamed

import android.content.Context

/**
 * 状态栏高度，见 [StatusBarUtil]
 */
object ScreenUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = StatusBarUtil.getStatusBarHeight(context)
}
