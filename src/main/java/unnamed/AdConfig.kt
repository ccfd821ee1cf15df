/*
 * Gives the default feed ad slot name and decides whether the user counts as old from the install
 * time.
 */
package unnamed

import com.garrilix.common.app.AppConfig
import java.util.Calendar

/**
 * 广告配置
 */
object AdConfig {
    /** 默认信息流广告位 */
    @JvmStatic
    fun defaultCodeId(): String = "feed_default"

    /** 今天之前安装的为老用户 */
    @JvmStatic
    fun isOldUser(): Boolean {
        val app = AppConfig.instance
        val installed = app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Compares the first install time with today's local midnight: an install at 23:59
        // yesterday gives true, and one at 00:01 today gives false.
        return installed < today.timeInMillis
    }
}
