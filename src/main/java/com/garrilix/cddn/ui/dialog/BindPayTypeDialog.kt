/*
 * A thin wrapper over PromptDialog.show with fixed texts and keepOpen set to true; the cancel
 * button still dismisses.
 */
package com.garrilix.cddn.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView

/**
 * 绑定支付宝才能提现：callback(true) 去绑定，false 暂不绑定。确认后不自行关闭，由调用方关闭或再次显示。
 */
object BindPayTypeDialog {
    fun show(activity: FragmentActivity, callback: (bind: Boolean) -> Unit): BasePopupView =
        PromptDialog.show(activity, "绑定支付宝", "提现将打款到支付宝，请先绑定支付宝账户", "立即绑定", "暂不绑定", true, callback)
}
