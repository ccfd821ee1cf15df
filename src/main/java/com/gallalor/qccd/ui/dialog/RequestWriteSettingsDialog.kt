package com.gallalor.qccd.ui.dialog

import android.view.View
import android.widget.TextView
import com.gallalor.qccd.R
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ActionCallback

/**
 * 申请修改系统设置提示弹窗
 */
class RequestWriteSettingsDialog protected constructor()
    : CenterPopupView(null) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_request_write_settings
    }

    /**
     * This must be assigned before the confirm button is tapped, or invoking an unassigned
     * lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var onConfirm: ActionCallback<Unit>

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
        // The callback runs before dismiss; cancel closes without calling it.
        this.onConfirm.invoke()
        //关闭当前
        dismiss()
    }
}
