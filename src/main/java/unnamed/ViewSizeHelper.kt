/*
 * A view without layout params is left unchanged; assigning the params back triggers a new layout.
 */
package unnamed

import android.view.View

/**
 * 设置控件尺寸
 */
object ViewSizeHelper {
    @JvmStatic
    fun setHeight(view: View, height: Int) {
        val params = view.layoutParams ?: return
        params.height = height
        view.layoutParams = params
    }
}
