package com.gallalor.qccd.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gallalor.qccd.R
import com.garrilix.common.bean.UpdateInfoBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/**
 * 版本更新弹窗：what the new version brings; 立即更新 opens its download address.
 */
class UpdateDialogHelper {

    fun showUpdate(fragment: Fragment, info: UpdateInfoBean) {
        val activity = fragment.activity ?: return
        XPopup.Builder(activity).asCustom(UpdateDialog(activity, info)).show()
    }

    @SuppressLint("ViewConstructor")
    private class UpdateDialog(context: Context, private val info: UpdateInfoBean) : CenterPopupView(context) {

        override fun getImplLayoutId(): Int = R.layout.tool_dialog_update

        override fun onCreate() {
            super.onCreate()
            findViewById<TextView>(R.id.tvUpdateContent).text = info.content
            findViewById<TextView>(R.id.tvUpdateCancel).setOnClickListener { dismiss() }
            findViewById<TextView>(R.id.tvUpdateConfirm).setOnClickListener {
                info.url?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                dismiss()
            }
        }
    }
}
