/*
 * Shows a bottom sheet built from the dialog_initial_model layout, with both swSound and
 * swVibration starting out selected. Tapping ivCancel only closes the sheet. Tapping tvConfirm
 * invokes the stored callback and then closes it, so the caller hears only about confirmation.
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
 * 初始模式提示弹窗
 */
class InitialModeDialog(context: Context, confirmCallback: ActionCallback<Unit>)
    : BottomPopupView(context) {
    override
    fun getImplLayoutId(): Int {
        return R.layout.dialog_initial_model
    }

    private val onConfirm = confirmCallback


    override
    fun onCreate() {
        super.onCreate()
        // Both views are set selected every time the sheet is created; neither is read from a
        // saved setting.
        findViewById<TextView>(R.id.swSound).isSelected = true
        findViewById<TextView>(R.id.swVibration).isSelected = true
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it)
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
