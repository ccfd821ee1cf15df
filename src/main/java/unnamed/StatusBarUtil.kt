/*
 * Makes the status bar transparent with content drawn beneath it, and chooses dark or light
 * status-bar icons. The public names all lead to these two steps, and a null activity is ignored
 * throughout.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.gyf.immersionbar.ImmersionBar

/**
 * 沉浸式状态栏
 */
object StatusBarUtil {

    /** 透明状态栏，内容延伸到状态栏下 */
    @JvmStatic
    fun setTranslucentStatus(activity: Activity?) {
        activity ?: return
        // Turning off decor fitting lets layouts extend under the status bar, and the cleared
        // color lets them show through.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun setTransparent(activity: Activity?) = setTranslucentStatus(activity)

    @JvmStatic
    fun initStatusBar(activity: Activity?) = setTranslucentStatus(activity)

    /** 状态栏深色字体 */
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity?) = setDarkFont(activity, true)

    @JvmStatic
    fun setDarkFont(activity: Activity?) = setDarkFont(activity, true)

    /** 按状态栏底色选字体颜色：透明或浅色底用深色字，深色底用浅色字 */
    @JvmStatic
    fun applyStatusBarMode(activity: Activity?) {
        val color = activity?.window?.statusBarColor ?: return
        // Fully transparent colors (alpha below 128) get dark icons whatever their RGB; opaque
        // white has luminance 1 and gets dark icons, while opaque black gets light ones.
        setDarkFont(activity, Color.alpha(color) < 128 || ColorUtils.calculateLuminance(color) > 0.5)
    }

    private fun setDarkFont(activity: Activity?, dark: Boolean) {
        activity ?: return
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = dark
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = context?.let { ImmersionBar.getStatusBarHeight(it) } ?: 0
}
