/*
 * Forwards to StatusBarUtil.setTranslucentStatus; a null activity does nothing.
 */
package unnamed

import android.app.Activity

/**
 * 沉浸式状态栏，见 [StatusBarUtil]
 */
object StatusBarHelper {
    @JvmStatic
    fun setTranslucent(activity: Activity?) = StatusBarUtil.setTranslucentStatus(activity)
}
