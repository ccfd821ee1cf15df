package unnamed

import android.app.Activity

/**
 * 广告相关的小工具
 */
object AdInfoUtils {
    /** activity 为空、正在结束或已销毁 */
    @JvmStatic
    fun isActivityInvalid(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    /** 打印 ecpm 等广告信息 */
    @JvmStatic
    fun toDebugString(info: Any?): String = info?.toString() ?: "null"
}
