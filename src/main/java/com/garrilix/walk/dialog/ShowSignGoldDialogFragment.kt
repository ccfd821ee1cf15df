/*
 * Sign-in result dialog showing the gold earned. setData must run before the view is bound, since
 * the amount is read only in onBind; the type lands in the inherited goldType.
 */
package com.garrilix.walk.dialog

import android.view.View

/**
 * 签到结果弹窗：签到得到的金币
 */
class ShowSignGoldDialogFragment : BaseDialogFragment() {
    private var gold = ""
    private var position = 0

    fun setData(gold: String, position: Int, flag: Boolean, type: String) {
        this.gold = gold
        this.position = position
        goldType = type
    }

    override fun onBind(root: View) =
        HomeDialogViews.bind(root, "签到成功", "+$gold 金币", "明天继续签到，奖励更多", "开心收下", "", { takeReward() }, {}, { dismiss() })

    companion object {
        fun newInstance() = ShowSignGoldDialogFragment()
    }
}
