/*
 * A popup saying a withdrawal has been credited. HomeDialogViews.bind fills it with the title, the
 * amount, an account line and one continue-earning button.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.walk.dialog.HomeDialogViews

/**
 * 提现到账：title、money（带 "+"），到账账户为 type（"微信"、"支付宝"），为空时按 txType（1 微信，2 支付宝）；按钮回调 onConfirm
 */
@SuppressLint("ViewConstructor")
class TaskWithdrawSuccessDialog(
    activity: FragmentActivity,
    private val title: String,
    private val money: String,
    private val type: String,
    private val txType: Int,
    private val onConfirm: () -> Unit
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.home_dialog_common

    override fun onCreate() {
        super.onCreate()
        // A non-empty type is used as given. An empty one falls back on txType, where only 1 picks
        // 微信. For example, txType 3 with an empty type reads 已打款到支付宝.
        val message = "已打款到" + type.ifEmpty { if (txType == 1) "微信" else "支付宝" }
        // Confirm dismisses before onConfirm runs. The second text is empty and its action does
        // nothing, and the last action only dismisses.
        HomeDialogViews.bind(this, title, money, message, "继续赚钱", "", { dismiss(); onConfirm() }, {}, { dismiss() })
    }
}
