/*
 * Shows the home rules text in the shared dialog; confirm and close both just dismiss, and the
 * empty cancel text hides that button.
 */
package com.garrilix.walk.dialog

import android.view.View

/**
 * 首页规则说明
 */
class HelpDialogFragment : BaseDialogFragment() {

    fun isShowingDialog() = isShowing()

    override fun onBind(root: View) = HomeDialogViews.bind(
        root, "规则说明", "",
        "1. 每天走路的步数越多，可领的金币越多\n2. 金币自动换成零钱，可在钱袋中提现\n3. 每日奖励次数有限，次日0点刷新",
        "我知道了", "", { dismiss() }, {}, { dismiss() }
    )

    companion object {
        fun newInstance() = HelpDialogFragment()
    }
}
