/*
 * One Handler on the main looper, so delayed runnables always run on the main thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper

/**
 * 主线程延时执行
 */
object HandlerHelper {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
