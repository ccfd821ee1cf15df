package com.gallalor.qccd.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gallalor.qccd.R

/** Binding of fragment_tool_user. */
class FragmentToolUserBinding private constructor(private val rootView: View) : ViewBinding {
    val ivAvatar: ImageView = rootView.findViewById(R.id.ivAvatar)
    val tvUserInfo: TextView = rootView.findViewById(R.id.tvUserInfo)
    val rclData: RecyclerView = rootView.findViewById(R.id.rclData)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentToolUserBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentToolUserBinding =
            FragmentToolUserBinding(inflater.inflateRoot(R.layout.fragment_tool_user, parent, attachToParent))
    }
}
