/*
 * A popup for a submitted withdrawal. It shows the step text, the amount, the account line and the
 * tip. The continue button runs onContinue and then closes the popup.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView

/**
 * 提现已提交：金额、到账账户（payType 1 微信，2 支付宝）与提示
 */
@SuppressLint("ViewConstructor")
class WithdrawAccountDialog(
    activity: Activity,
    private val money: String,
    private val stepTxt: String?,
    private val toast: String?,
    private val payType: Int,
    private val onContinue: () -> Unit
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.wallet_dialog_withdraw_account

    override fun onCreate() {
        super.onCreate()
        // stepTxt and toast may be null, and TextView shows null text as empty.
        findViewById<TextView>(R.id.tv_step).text = stepTxt
        // For example, money "0.3" is shown as "0.3元".
        findViewById<TextView>(R.id.tv_money).text = "${money}元"
        // Any payType other than 1 or 2 leaves the account line blank.
        findViewById<TextView>(R.id.tv_account).text = when (payType) {
            1 -> "提现至微信"
            2 -> "提现至支付宝"
            else -> ""
        }
        findViewById<TextView>(R.id.tv_tips).text = toast
        findViewById<View>(R.id.tv_continue).setOnClickListener {
            onContinue()
            dismiss()
        }
    }
}
