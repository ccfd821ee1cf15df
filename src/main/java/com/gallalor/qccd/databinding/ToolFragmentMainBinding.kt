package com.gallalor.qccd.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gallalor.qccd.R
import com.gallalor.qccd.ui.fragment.ToolMainFragment
import com.gallalor.qccd.viewmodel.ToolMainViewModel
import com.gallalor.qccd.widget.WaveView

/** Binding of tool_fragment_main: the battery level and charging state follow [viewModel]. */
class ToolFragmentMainBinding private constructor(private val rootView: View) : ViewBinding {
    val brightnessProgress: SeekBar = rootView.findViewById(R.id.brightnessProgress)
    val textView4: TextView = rootView.findViewById(R.id.textView4)
    val voiceProgress: SeekBar = rootView.findViewById(R.id.voiceProgress)
    val textView7: TextView = rootView.findViewById(R.id.textView7)
    val waveView: WaveView = rootView.findViewById(R.id.waveView)
    val tvTime: TextView = rootView.findViewById(R.id.tvTime)
    val rclBatteryInfo: RecyclerView = rootView.findViewById(R.id.rclBatteryInfo)
    val rclPhoneInfo: RecyclerView = rootView.findViewById(R.id.rclPhoneInfo)
    val rclPhoneInfoSecond: RecyclerView = rootView.findViewById(R.id.rclPhoneInfoSecond)
    private val tvBatteryLevel: TextView = rootView.findViewById(R.id.tvBatteryLevel)
    private val tvCharging: TextView = rootView.findViewById(R.id.tvCharging)

    var viewModel: ToolMainViewModel? = null
        set(value) {
            field = value
            if (value == null) return
            bindTo(rootView, value.batteryLevelText()) { tvBatteryLevel.text = it }
            bindTo(rootView, value.chargingState()) { tvCharging.text = if (it == true) "充电中" else "未充电" }
        }

    var clickProxy: ToolMainFragment.ClickProxy? = null

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ToolFragmentMainBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolFragmentMainBinding =
            ToolFragmentMainBinding(inflater.inflateRoot(R.layout.tool_fragment_main, parent, attachToParent))
    }
}
