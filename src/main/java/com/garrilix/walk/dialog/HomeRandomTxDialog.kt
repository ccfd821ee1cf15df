/*
 * Wraps PromptDialog.show with fixed random-withdraw texts, shows a null amount as 0, and maps its
 * boolean result to mode 1 or 0.
 */
package com.garrilix.walk.dialog

import androidx.fragment.app.FragmentActivity
import com.garrilix.cddn.ui.dialog.PromptDialog
import com.lxj.xpopup.core.BasePopupView

/**
 * 首页随机提现：callback(1) 为去提现（弹窗留着，打款后由调用方关闭），callback(0) 为关闭
 */
object HomeRandomTxDialog {
    fun show(activity: FragmentActivity, money: String?, callback: (mode: Int) -> Unit): BasePopupView =
        PromptDialog.show(activity, "恭喜获得${money ?: "0"}元", "看完视频即可提现到支付宝", "看视频提现", "放弃", true) {
            callback(if (it) 1 else 0)
        }
}
