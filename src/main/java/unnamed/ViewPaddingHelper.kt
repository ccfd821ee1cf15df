/*
 * Padding is in pixels; convert dp values with DimenUtil first.
 */
package unnamed

import android.view.View

/**
 * 设置控件内边距
 */
object ViewPaddingHelper {
    /** 顶部内边距设为 top，其余不变 */
    @JvmStatic
    fun applyPadding(view: View, top: Int) {
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
    }
}
