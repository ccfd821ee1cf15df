/*
 * Wraps PromptDialog.show for withdrawal success; the buttons depend on mode.
 */
package com.garrilix.cddn.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView

/**
 * 提现成功。mode 不是 4 时提议加明日签到提醒：callback(true) 为接受，“继续赚钱”为 false。
 * style 与 delayTime 未用到。
 */
object NewTwoWithdrawSuccessDialog {
    fun show(
        activity: FragmentActivity, money: String, style: Int, mode: Int, delayTime: Int,
        callback: (accepted: Boolean) -> Unit
    ): BasePopupView {
        // For mode 4, confirm reads 继续赚钱 and the empty cancel text hides that button. offer && it
        // is then false, so callback gets false whichever button is tapped.
        val offer = mode != 4
        return PromptDialog.show(
            activity, "提现成功", "+${money}元 已打款到支付宝",
            if (offer) "提醒我明日签到" else "继续赚钱", if (offer) "继续赚钱" else ""
        ) { callback(offer && it) }
    }
}
