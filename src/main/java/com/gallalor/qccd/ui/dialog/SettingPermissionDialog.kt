/*
 * Shows an XPopup confirm dialog on dialog_setting_permission_tips with "取消" and "开启" buttons, and
 * returns that built popup instead of this view. Only the confirm listener is wired, and it calls
 * dismiss() on this view before invoking the stored callback.
 */
package com.gallalor.qccd.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import com.gallalor.qccd.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ActionCallback

/**
 * 系统设置权限弹窗
 */
@SuppressLint("ViewConstructor")
class SettingPermissionDialog(context: Context, confirmCallback: ActionCallback<Unit>) : CenterPopupView(context) {



    /** 回调事件方法 */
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
                .asConfirm("提示",
                        "修改系统设置需要开启相关权限，快去开启吧！",
                        "取消", "开启",
                         { onConfirmClick() }, null, false, R.layout.dialog_setting_permission_tips)
        popupView.show()
        return popupView
    }
}
