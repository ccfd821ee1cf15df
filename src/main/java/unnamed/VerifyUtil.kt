/*
 * Posts through the shared main-thread handler in HandlerHelper.
 */
package unnamed

/**
 * 主线程延时执行，见 [HandlerHelper]
 */
object VerifyUtil {
    @JvmStatic
    fun runDelayed(task: Runnable, delayMillis: Long) = HandlerHelper.postDelayed(task, delayMillis)
}
