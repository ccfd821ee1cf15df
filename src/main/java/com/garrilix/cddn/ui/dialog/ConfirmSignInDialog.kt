/*
 * Wraps PromptDialog.show with fixed texts. keepOpen is false, so both buttons dismiss before the
 * callback runs.
 */
package com.garrilix.cddn.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BasePopupView

/**
 * 确认放弃今天的签到现金：callback(true) 放弃，false 返回绑定
 */
object ConfirmSignInDialog {
    fun show(activity: FragmentActivity, callback: (giveUp: Boolean) -> Unit): BasePopupView =
        PromptDialog.show(activity, "确定放弃吗？", "不绑定支付宝将无法领取今天的签到现金", "残忍放弃", "继续绑定", false, callback)
}
