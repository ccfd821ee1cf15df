/*
 * Bottom sheet with a fixed layout that marks the swSound view as selected when built. The cancel
 * icon only closes it, and confirm runs the caller's callback and then closes it.
 */
package com.gallalor.qccd.ui.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.gallalor.qccd.R
import com.lxj.xpopup.core.BottomPopupView

/**
 * 超级待机弹窗
 *
 */
class SuperStandbyModeDialog(
    context: Context,
    confirmCallback: () -> Unit
) : BottomPopupView(context) {
    private val confirmCallback: () -> Unit = confirmCallback
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_super_stand_by_model
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.swSound).isSelected = true
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The callback runs before dismiss(), so it executes while the popup is still showing.
            confirmCallback.invoke()
            dismiss()
        }
    }


}
