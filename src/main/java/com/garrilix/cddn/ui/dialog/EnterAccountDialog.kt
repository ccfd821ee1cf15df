/*
 * Wraps PromptDialog.show with the amount as the message, for example "1.5元". Only a true pick is
 * passed on to onConfirm.
 */
package com.garrilix.cddn.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView

/**
 * 现金待入账：确认时调 onConfirm（接着看视频提现），关闭时什么也不做
 */
object EnterAccountDialog {
    fun show(activity: FragmentActivity, money: String, onConfirm: () -> Unit): BasePopupView =
        PromptDialog.show(activity, "现金待入账", "${money}元", "看视频立即到账", "残忍离开") { if (it) onConfirm() }
}
