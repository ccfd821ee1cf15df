/*
 * Binds the red-envelope rain layout by hand: the field initializers run findViewById in
 * declaration order when the binding is constructed, and inflate builds the root and wraps it.
 */
package com.garrilix.walk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.garrilix.walk.R

/** Binding of `fragment_red_envelop_rain_falling` (红包飞落). */
class FragmentRedEnvelopRainFallingBinding private constructor(private val rootView: View) : ViewBinding {
    val flRain: FrameLayout = rootView.findViewById(R.id.fl_rain)
    val tvCountDown: TextView = rootView.findViewById(R.id.tv_count_down)
    val tvRedNum: TextView = rootView.findViewById(R.id.tv_red_num)
    val llResult: LinearLayout = rootView.findViewById(R.id.ll_result)
    val tvResult: TextView = rootView.findViewById(R.id.tv_result)
    val tvDailyTask: TextView = rootView.findViewById(R.id.tv_daily_task)
    val btnClaim: TextView = rootView.findViewById(R.id.btn_claim)
    val btnDouble: TextView = rootView.findViewById(R.id.btn_double)
    val btnFinish: TextView = rootView.findViewById(R.id.btn_finish)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentRedEnvelopRainFallingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRedEnvelopRainFallingBinding {
            val root = inflater.inflate(R.layout.fragment_red_envelop_rain_falling, parent, false)
            // Attaching is done here by hand, and only when attachToParent is true and a parent
            // was given.
            if (attachToParent) parent?.addView(root)
            // The root stays an untyped View, so the layout's top element may be any view.
            return FragmentRedEnvelopRainFallingBinding(root)
        }
    }
}
