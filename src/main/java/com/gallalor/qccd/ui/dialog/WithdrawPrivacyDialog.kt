/*
 * Centered confirm/cancel popup on the withdraw layout. Confirm passes true to the caller's
 * callback and then closes; cancel only closes, without calling it.
 */
package com.gallalor.qccd.ui.dialog

import android.content.Context
import com.gallalor.qccd.R
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView

/**
 * 提现隐私说明提示的
 *
 */
class WithdrawPrivacyDialog(
    context: Context,
    confirmCallback: (Boolean) -> Unit
) : CenterPopupView(context) {
    private val confirmCallback: (Boolean) -> Unit = confirmCallback

    /**
     * As in the other centered popups, width and height return 0 rather than a fixed pixel size.
     */
    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_confirm
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ShapeTextView>(R.id.tvConfirm).setOnClickListener {
            // The argument is always true; no path in this class passes false.
            confirmCallback.invoke(true)
            dismiss()
        }
        findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }


}
