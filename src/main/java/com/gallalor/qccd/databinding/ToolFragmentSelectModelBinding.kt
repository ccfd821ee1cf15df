package com.gallalor.qccd.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gallalor.qccd.R
import com.gallalor.qccd.ui.fragment.ToolSelectModelFragment
import com.gallalor.qccd.viewmodel.ToolSelectModelViewModel

/** Binding of tool_fragment_select_model. */
class ToolFragmentSelectModelBinding private constructor(private val rootView: RecyclerView) : ViewBinding {
    val rvSelectModel: RecyclerView = rootView

    var viewModel: ToolSelectModelViewModel? = null

    var clickProxy: ToolSelectModelFragment.ClickProxy? = null

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ToolFragmentSelectModelBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolFragmentSelectModelBinding =
            ToolFragmentSelectModelBinding(
                inflater.inflateRoot(R.layout.tool_fragment_select_model, parent, attachToParent) as RecyclerView
            )
    }
}
