/*
 * Shows a bottom sheet built from the dialog_eye_protection_model layout and tells the caller only
 * about a confirm tap. Tapping cancel closes the sheet without calling back. Tapping confirm runs
 * the callback first and then closes the sheet.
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
 * 护眼提示弹窗
 */
class EyeProtectionModeDialog(context: Context, confirmCallback: ActionCallback<Unit>)
    : BottomPopupView(context) {
    override
    fun getImplLayoutId(): Int {
        return R.layout.dialog_eye_protection_model
    }

    private val onConfirm = confirmCallback


    override
    fun onCreate() {
        super.onCreate()
        // The swSound view starts in its selected state each time the sheet is created.
        findViewById<TextView>(R.id.swSound).isSelected = true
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
        // The callback runs before dismiss(), so it executes while the sheet is still showing.
        this.onConfirm.invoke()
        //关闭当前
        dismiss()
    }
}
