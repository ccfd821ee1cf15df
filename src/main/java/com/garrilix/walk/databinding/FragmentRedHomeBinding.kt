/*
 * Wraps the red-rain home layout in a binding whose fields are filled from the inflated root in
 * one pass at construction.
 */
package com.garrilix.walk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.garrilix.walk.R

/** Binding of `fragment_red_home` (红包雨首页). */
class FragmentRedHomeBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Resolved eagerly: the binding holds these references for as long as it is kept, and a lookup
     * that finds nothing throws before any field is read.
     */
    val flStatusBar: FrameLayout = rootView.findViewById(R.id.fl_status_bar)
    val titleBar: TextView = rootView.findViewById(R.id.title_bar)
    val tvRemainTimes: TextView = rootView.findViewById(R.id.tv_remain_times)
    val imgRedRain: ImageView = rootView.findViewById(R.id.img_red_rain)
    val llTaskTip: LinearLayout = rootView.findViewById(R.id.ll_task_tip)
    val tvTaskTitle: TextView = rootView.findViewById(R.id.tv_task_title)
    val tvTaskContent: TextView = rootView.findViewById(R.id.tv_task_content)
    val btnRewardVideo: TextView = rootView.findViewById(R.id.btn_reward_video)
    val flBannerAd: FrameLayout = rootView.findViewById(R.id.fl_banner_ad)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The one-argument form inflates with no parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRedHomeBinding = inflate(inflater, null, false)

        /**
         * This three-argument static is the form inflateBinding looks up by reflection, always
         * calling it with attachToParent false.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRedHomeBinding {
            val root = inflater.inflate(R.layout.fragment_red_home, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentRedHomeBinding(root)
        }
    }
}
