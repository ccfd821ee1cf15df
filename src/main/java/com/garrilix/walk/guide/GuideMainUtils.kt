/*
 * Shows a one-time full-screen tip over the home page and records completion in shared
 * preferences. showGuide adds a tappable TextView to the given root. Tapping it stores the done
 * flag, removes the view, clears guideView and posts an END HomeGuideEvent.
 */
package com.garrilix.walk.guide

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.common.bean.walk.HomeGuideEvent
import org.greenrobot.eventbus.EventBus
import unnamed.SpHelper

/**
 * 首页新手引导：在首页上盖一层提示，点击后引导结束（只显示一次）；显示时为引导中
 */
object GuideMainUtils {
    private const val KEY_GUIDE_DONE = "KEY_MAIN_GUIDE_DONE"
    private var guideEnabled = true
    private var guideView: TextView? = null

    /** 引导层还在一个没关掉的页面上 */
    @JvmStatic
    fun isInGuide(): Boolean = guideView?.let { it.parent != null && (it.context as? Activity)?.isDestroyed != true } == true

    @JvmStatic
    fun isGuideEnabled() = guideEnabled

    @JvmStatic
    fun setGuideEnabled(enabled: Boolean) {
        guideEnabled = enabled
    }

    /** 还没看过引导时在 root 上显示它 */
    @JvmStatic
    fun showGuide(root: ViewGroup, activity: Activity?) {
        // Skips without an activity, while an overlay is already showing, or once the done flag is
        // saved, so at most one overlay exists at a time.
        if (activity == null || isInGuide() || SpHelper.getBoolean(KEY_GUIDE_DONE)) return
        val view = TextView(activity).apply {
            text = "新手引导：完成首页任务领金币，攒够即可提现\n点击继续"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#B3000000"))
        }
        view.setOnClickListener {
            // The flag is written before removal, so a later showGuide call never adds the overlay
            // again.
            SpHelper.putBoolean(KEY_GUIDE_DONE, true)
            root.removeView(view)
            guideView = null
            EventBus.getDefault().post(HomeGuideEvent(HomeGuideEvent.Status.END, false, 1))
        }
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        guideView = view
    }
}
