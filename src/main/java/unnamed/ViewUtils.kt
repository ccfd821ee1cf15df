package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * View 工具
 */
object ViewUtils {
    /** 从父布局移除 */
    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
