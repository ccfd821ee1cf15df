/*
 * Centered popup shown when the version check finds nothing newer; its tvConfirm button only
 * dismisses it.
 */
package com.gallalor.qccd.ui.dialog

import android.content.Context
import com.gallalor.qccd.R
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView

/**
 * 检测版本-当前已经是最新版本的弹窗
 *
 */
class UpdateNothingDialog(
    context: Context,
    confirmCallback: (Boolean) -> Unit
) : CenterPopupView(context) {
    private val confirmCallback: (Boolean) -> Unit = confirmCallback
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_update_nothing
    }

    /**
     * Width and height both return 0 to XPopup instead of a pixel size, so this class sets no
     * fixed size for the popup.
     */
    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ShapeTextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
        }
    }


}
