/*
 * Click listeners throttled through ClickUtil.
 */
package unnamed

import android.view.View
import com.garrilix.common.utils.ClickUtil

/** 防重复点击：interval 毫秒内只响应一次 */
fun View.click(interval: Long = 500, action: (View) -> Unit) {
    setOnClickListener {
        // The key is view@ plus the view's identity hash, so distinct views pass distinct keys.
        if (ClickUtil.canClick("view@" + System.identityHashCode(it), interval)) action(it)
    }
}

/** 同 [click] */
fun View.clickNoMultiply(interval: Long = 500, action: (View) -> Unit) = click(interval, action)
