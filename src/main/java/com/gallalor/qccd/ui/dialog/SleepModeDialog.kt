/*
 * Shows a bottom sheet from dialog_sleep_model with an ivCancel image and a tvConfirm text button.
 * Tapping cancel closes the sheet without calling back. Tapping confirm invokes the stored
 * callback and then closes the sheet. Unlike the eye-protection and initial-mode sheets, no view
 * is set selected on creation.
 */
package com.gallalor.qccd.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallalor.qccd.R
import com.lxj.xpopup.core.BottomPopupView
import unnamed.ActionCallback

/**
 * 睡眠模式提示弹窗
 */
class SleepModeDialog(context: Context, confirmCallback: ActionCallback<Unit>)
    : BottomPopupView(context) {
    override
    fun getImplLayoutId(): Int {
        return R.layout.dialog_sleep_model
    }

    private val onConfirm = confirmCallback


    override
    fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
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
        this.onConfirm.invoke()
        //关闭当前
        dismiss()
    }
}
