/*
 * A centred popup offering free energy. The get button runs the callback and then closes the
 * popup; the close button only closes it.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView

/**
 * 体力值不足弹窗：免费领体力
 */
@SuppressLint("ViewConstructor")
class EnergyOverDialog(activity: Activity, private val onGetEnergy: () -> Unit) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.wallet_dialog_energy_over

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_get_energy).setOnClickListener {
            // onGetEnergy runs while the popup is still shown, and dismiss comes after it.
            onGetEnergy()
            dismiss()
        }
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
