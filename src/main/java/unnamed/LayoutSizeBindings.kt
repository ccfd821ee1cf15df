/*
 * Data-binding adapters that size views and set their margins against a design 360 wide and 800
 * high. Values in w_ attributes scale with screen width, and values in h_ attributes scale with
 * screen height minus the status bar. Values of 0 or below are ignored, so unset attributes keep
 * the layout's own size and margins.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.common.app.AppConfig
import com.garrilix.common.utils.ScreenUtil
import java.util.Locale

object LayoutSizeBindings {
    @JvmStatic
    @BindingAdapter(value = ["w_width", "w_height", "h_height"], requireAll = false)
    fun bindSize(view: View, wWidth: Int, wHeight: Int, hHeight: Int) {
        val layoutParams = view.layoutParams
        val context = view.context

        val widthScale = getWidthScale(context)
        val heightScale = getHeightScale(context)

        // Example: on a 1080-wide screen the width scale is 3.00, so w_width 100 becomes 300.
        if (wWidth > 0) {
            layoutParams.width = (wWidth * widthScale).toInt()
        }
        if (wHeight > 0) {
            layoutParams.height = (wHeight * widthScale).toInt()
        }
        // Applied after w_height, so h_height wins when both are set.
        if (hHeight > 0) {
            layoutParams.height = (hHeight * heightScale).toInt()
        }
        view.layoutParams = layoutParams
    }

    @JvmStatic
    @BindingAdapter(value = ["w_top_margin", "h_top_margin", "h_bottom_margin", "h_margin"], requireAll = false)
    fun bindMargin(view: View, wTopMargin: Int, hTopMargin: Int, hBottomMargin: Int, hMargin: Int) {
        val layoutParams = view.layoutParams
        val context = view.context

        val widthScale = getWidthScale(context)
        val heightScale = getHeightScale(context)

        // Views whose params have no margins are left untouched.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // h_margin takes precedence over the other margin attributes and sets all four sides
            // to the same value.
            if (hMargin > 0) {
                val margin: Int = (hMargin * heightScale).toInt()
                layoutParams.setMargins(margin, margin, margin, margin)
                view.layoutParams = layoutParams
                return
            } else {
                val left = layoutParams.leftMargin
                val right = layoutParams.rightMargin
                var top = layoutParams.topMargin
                // w_top_margin takes precedence over h_top_margin; left and right margins are kept
                // as they are.
                if (wTopMargin > 0) {
                    top = (wTopMargin * widthScale).toInt()
                } else if (hTopMargin > 0) {
                    top = (hTopMargin * heightScale).toInt()
                }
                val bottom = if (hBottomMargin > 0) (hBottomMargin * heightScale).toInt() else layoutParams.bottomMargin
                layoutParams.leftMargin = left
                layoutParams.rightMargin = right
                layoutParams.topMargin = top
                layoutParams.bottomMargin = bottom
            }
            view.layoutParams = layoutParams
        }
    }

    @JvmStatic
    fun getWidthScale(context: Context): Float {
        // Rounds to two decimals by going through text, written with a decimal point whatever the
        // locale. If parsing fails, the scale falls back to 2.
        return try {
            // Screen width comes from AppConfig.instance, not from the context parameter.
            java.lang.Float.valueOf(
                String.format(
                    Locale.US,
                    "%.2f",
                    ScreenUtil.getScreenWidth(AppConfig.instance) * 1.0f / 360
                )
            )
        } catch (e: Exception) {
            2f
        }
    }


    @JvmStatic
    fun getHeightScale(context: Context): Float {
        // The context must be an Activity; the cast sits outside the try, so a failed cast is not
        // caught by the fallback.
        val statusHeight = ImmersionBar.getStatusBarHeight(context as Activity)
        return try {
            // Example: height 1920 with an 80 status bar gives 1840 / 800 = 2.30.
            java.lang.Float.valueOf(String.format(Locale.US, "%.2f", (ScreenUtil.getScreenHeight(AppConfig.instance) - statusHeight) * 1.0f / 800))
        } catch (e: Exception) {
            2f
        }
    }
}
