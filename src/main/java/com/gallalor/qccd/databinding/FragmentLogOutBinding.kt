package com.gallalor.qccd.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gallalor.qccd.R
import com.gallalor.qccd.ui.fragment.ToolLogOutFragment
import com.gallalor.qccd.viewmodel.LogOutViewModel
import com.gallalor.qccd.widget.LoadingWebView

/** Binding of fragment_log_out: the agreement check enables the 申请注销 button. */
class FragmentLogOutBinding private constructor(private val rootView: View) : ViewBinding {
    val includeTitle: ToolIncludeTitleBinding = ToolIncludeTitleBinding.bind(rootView.findViewById(R.id.include_title))
    val webView: LoadingWebView = rootView.findViewById(R.id.webView)
    private val llAgreement: View = rootView.findViewById(R.id.llAgreement)
    private val ivAgreement: View = rootView.findViewById(R.id.ivAgreement)
    private val tvClearUser: TextView = rootView.findViewById(R.id.tvClearUser)

    fun setVm(vm: LogOutViewModel) {
        bindTo(rootView, vm.getAgreementChecked()) {
            ivAgreement.isSelected = it == true
            tvClearUser.isEnabled = it == true
        }
    }

    fun setClick(click: ToolLogOutFragment.ProxyClick) {
        llAgreement.setOnClickListener { click.toggleAgreement() }
        tvClearUser.setOnClickListener { click.toClearUser() }
    }

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentLogOutBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLogOutBinding =
            FragmentLogOutBinding(inflater.inflateRoot(R.layout.fragment_log_out, parent, attachToParent))
    }
}
