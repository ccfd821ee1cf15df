/*
 * Replaces this popup's own show step with an XPopup confirm dialog built on
 * dialog_log_out_success, and returns that built popup instead of this view. The builder turns off
 * closing by back press and by outside tap, and the true argument hides the cancel button.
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
 * 注销成功弹窗
 */
@SuppressLint("ViewConstructor")
class LogOutSuccessDialog(context: FragmentActivity, confirmCallback: ActionCallback<Unit>)
    : CenterPopupView(context) {

    private val onConfirm = confirmCallback

    /**
     * 点击操作按钮
     */
    private fun onConfirmClick() {
        dismiss()
        // The callback runs after dismiss() has been called on this view.
        onConfirm.invoke()
    }

    override fun show(): BasePopupView {
        val popupView = XPopup
                .Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm("注销成功",
                "", "", "",
                 {
                    onConfirmClick()
                }, null, true, R.layout.dialog_log_out_success)
        popupView.show()
        return popupView
    }
}
