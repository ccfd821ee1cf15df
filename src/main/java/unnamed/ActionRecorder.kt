/*
 * Stores the current time in milliseconds under KEY_LAST_ACTION_TIME through SpHelper.
 */
package unnamed

/**
 * 记下用户最近一次使用应用的时间
 */
object ActionRecorder {
    @JvmStatic
    fun record() = SpHelper.putLong("KEY_LAST_ACTION_TIME", System.currentTimeMillis())
}
