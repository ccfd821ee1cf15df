/*
 * A sign-up popup for the limited challenge. It forwards its three buttons to the listener and
 * closes itself only on the close button.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView

/**
 * 限时千元闯关报名弹窗
 */
@SuppressLint("ViewConstructor")
class LimitedActivityDialog(activity: Activity, private val listener: OnDialogClickListener) :
    BaseCenterPopupView(activity) {

    interface OnDialogClickListener {
        fun onCloseClick()
        fun onSignUpClick()
        fun onRulesClick()
    }

    override fun getImplLayoutId(): Int = R.layout.wallet_dialog_limited_activity

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_close).setOnClickListener {
            listener.onCloseClick()
            dismiss()
        }
        // Sign-up and rules leave the popup open. After either one, the caller has to dismiss it
        // through its own reference if the popup should go away.
        findViewById<View>(R.id.tv_sign_up).setOnClickListener { listener.onSignUpClick() }
        findViewById<View>(R.id.tv_rules).setOnClickListener { listener.onRulesClick() }
    }
}
