/*
 * Permission rationale dialog for PermissionX. It fills a layout with the given title, body and
 * button labels, and hands the two buttons to the library so it can attach its own grant and deny
 * handling. It also returns the permission list it was given. The button fields are only set in
 * onCreateView, so that must run before getPositiveButton or getNegativeButton gives real views.
 */
package com.gallalor.qccd.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallalor.qccd.R
import com.permissionx.guolindev.dialog.RationaleDialogFragment

class ToolPermissionHintDialog(
    private val title: String,
    private val content: String,
    private val cancel: String,
    private val confirm: String,
    private val list: List<String>
) : RationaleDialogFragment() {

    private var activity: Activity? = null
    private var dialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        dialog = getDialog()
        activity = getActivity()
        // The window is centred, dimmed to 0.4 and given a transparent background so the layout's
        // own shape is what shows; touching outside or pressing back cancels.
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            val window = getWindow()
            if(window != null){
                val params = window.attributes
                params.gravity = Gravity.CENTER
                window.setDimAmount(0.4f)
                window.attributes = params
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        //inflate一个布局文件，记得第三个参数，一定要设置为false。
        var view = inflater.inflate(R.layout.dialog_setting_permission_tips, container, false)
        // Kept as fields because getNegativeButton and getPositiveButton read them after the view
        // exists.
        cancelView = view.findViewById(R.id.tv_cancel)
        confirmView = view.findViewById(R.id.tv_confirm)
        view.findViewById<TextView>(R.id.tv_content).text = content
        view.findViewById<TextView>(R.id.tv_title).text = title
        cancelView?.text = cancel
        confirmView?.text = confirm

        return view
    }

    override fun getPositiveButton(): View {
        // Before onCreateView has run, confirmView is null, so a new View built from the activity,
        // never attached to any layout, is returned instead.
        return confirmView ?: View(activity)
    }

    override fun getNegativeButton(): View? {
        return cancelView
    }

    private var cancelView:TextView? = null
    private var confirmView:TextView? = null

    override fun getPermissionsToRequest(): List<String> {
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
