// Stand-in helper of the ad SDK: the plain labelled views that show as "ads".
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

internal object StandInAdView {

    fun label(context: Context, text: String, background: Int = Color.rgb(255, 236, 179)) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(32, 24, 32, 24)
        setTextColor(Color.rgb(51, 51, 51))
        setBackgroundColor(background)
    }

    /**
     * Covers the activity with the ad. Tapping the label is a click; 跳过 skips and 关闭 ends it as
     * watched to the end; both then close it.
     */
    fun showFullScreen(
        activity: Activity, text: String, onClick: () -> Unit,
        onSkip: () -> Unit, onComplete: () -> Unit, onClose: () -> Unit
    ) {
        val root = activity.window.decorView as ViewGroup
        val layer = FrameLayout(activity).apply {
            setBackgroundColor(Color.argb(230, 0, 0, 0))
            isClickable = true
        }
        fun button(word: String, gravity: Int, action: () -> Unit) {
            val view = label(activity, word, Color.WHITE)
            view.setOnClickListener {
                root.removeView(layer)
                action()
                onClose()
            }
            layer.addView(view, FrameLayout.LayoutParams(-2, -2, gravity))
        }
        layer.addView(label(activity, text).apply { setOnClickListener { onClick() } }, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        button("跳过", Gravity.TOP or Gravity.END, onSkip)
        button("关闭", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, onComplete)
        root.addView(layer, FrameLayout.LayoutParams(-1, -1))
    }
}
