/*
 * Shows an XPopup confirm dialog on the dialog_log_out_tips layout carrying the
 * account-cancellation warning, and returns that built popup instead of this view. Unlike the
 * success dialog, the builder keeps its default back-press and outside-tap handling, and the false
 * argument leaves the cancel button visible.
 */
package com.gallalor.qccd.ui.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.gallalor.qccd.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ActionCallback

/**
 * 注销提示弹窗
 */
@SuppressLint("ViewConstructor")
class LogOutTipsDialog(context: FragmentActivity, confirmCallback: ActionCallback<Unit>)
    : CenterPopupView(context) {

    private val onConfirm = confirmCallback

    /**
     * 点击操作按钮
     */
    private fun onConfirmClick() {
        dismiss()
        onConfirm.invoke()
    }

    override fun show(): BasePopupView {
        val popupView = XPopup
                .Builder(context)
                .asConfirm("注销账号",
                "您正在操作账户注销申请，15天内您的账号将被注销成功。注销完成后，该设备无法再次注册使用App，账户内所有信息也将被一起清空，请您谨慎操作。",
                "", "",
                 {
                    onConfirmClick()
                }, null, false, R.layout.dialog_log_out_tips)
        popupView.show()
        return popupView
    }
}
