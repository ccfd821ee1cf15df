/*
 * Shows a centered dialog from dialog_request_write_settings with two text buttons. Tapping
 * tvCancel only closes the dialog. Tapping tvConfirm invokes the stored callback and then closes
 * it, so the caller acts only on confirmation.
 */
package com.gallalor.qccd.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.gallalor.qccd.R
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ActionCallback

/**
 * 申请修改系统设置提示弹窗
 */
class RequestWriteSettingsDialog(context: Context, confirmCallback: ActionCallback<Unit>)
    : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_request_write_settings
    }

    private val onConfirm = confirmCallback

    override
    fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it);
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it);
        }
    }

    /**
     * 取消
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * 确定
     */
    private fun onConfirmClick(view: View) {
        // The callback is invoked before dismiss(), so it runs while the dialog is still showing.
        this.onConfirm.invoke()
        //关闭当前
        dismiss()
    }
}
