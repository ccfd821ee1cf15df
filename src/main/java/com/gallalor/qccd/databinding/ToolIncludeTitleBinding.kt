package com.gallalor.qccd.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.gallalor.qccd.R
import com.hjq.bar.TitleBar

/** Binding of tool_include_title. */
class ToolIncludeTitleBinding private constructor(private val rootView: View) : ViewBinding {
    val titleBar: TitleBar = rootView.findViewById(R.id.titleBar)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): ToolIncludeTitleBinding = ToolIncludeTitleBinding(view)
    }
}
