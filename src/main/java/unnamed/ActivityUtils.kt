package unnamed

import android.app.Activity

/**
 * 页面状态
 */
object ActivityUtils {
    /** 页面没有在结束、也没有销毁 */
    @JvmStatic
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
