package com.gallalor.qccd.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gallalor.qccd.R
import com.gallalor.qccd.ui.fragment.ToolAboutUsFragment
import com.gallalor.qccd.viewmodel.ToolAboutUsModel

/** Binding of tool_about_us_fragment: version and record number from the view model, the privacy row to [setClick]. */
class ToolAboutUsFragmentBinding private constructor(private val rootView: View) : ViewBinding {
    val includeTitle: ToolIncludeTitleBinding = ToolIncludeTitleBinding.bind(rootView.findViewById(R.id.include_title))
    private val tvVersionName: TextView = rootView.findViewById(R.id.tvVersionName)
    private val tvRecordNumber: TextView = rootView.findViewById(R.id.tvRecordNumber)
    private val tvUserAgreement: TextView = rootView.findViewById(R.id.tvUserAgreement)

    fun setVm(vm: ToolAboutUsModel) {
        bindTo(rootView, vm.getVersionName()) { tvVersionName.text = it }
        bindTo(rootView, vm.getRecordNumber()) { tvRecordNumber.text = it }
    }

    fun setClick(click: ToolAboutUsFragment.ProxyClick) {
        tvUserAgreement.setOnClickListener { click.toUserAgreement() }
    }

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ToolAboutUsFragmentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolAboutUsFragmentBinding =
            ToolAboutUsFragmentBinding(inflater.inflateRoot(R.layout.tool_about_us_fragment, parent, attachToParent))
    }
}
