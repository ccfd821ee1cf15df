/*
 * Gold-reward dialog showing the amount under a title chosen by whichever setter the caller used.
 * A setter must run before onBind, because the text is read only there. Position, goldType and the
 * ad flag stay readable through the getters after the dialog closes.
 */
package com.garrilix.walk.dialog

import android.view.View

/**
 * 金币奖励弹窗："+N 金币"；关闭时发 GoldCloseEvent(type, 是否点了领取)
 */
class ShowGoldDialogFragment : BaseDialogFragment() {
    private var gold = ""
    private var position = 0
    private var title = ""
    /**
     * Stays null unless setShouQiGold ran, so callers of getAdFlag must handle null.
     */
    private var adFlag: String? = null

    fun setGold(gold: String, position: Int, flag: Boolean, type: String, did: String) = setData(gold, position, type, "恭喜获得")

    /** 手气奖励：qpgg 为 "1" 时关闭后放插屏 */
    fun setShouQiGold(gold: String, position: Int, type: String, qpgg: String, did: String) {
        setData(gold, position, type, "手气奖励")
        adFlag = qpgg
    }

    fun setSignGold(gold: String, position: Int, flag: Boolean, type: String) = setData(gold, position, type, "签到成功")

    /**
     * Shared by all three setters. The type goes into the inherited goldType field, which getType
     * returns.
     */
    private fun setData(gold: String, position: Int, type: String, title: String) {
        this.gold = gold
        this.position = position
        this.title = title
        goldType = type
    }

    fun getPosition() = position

    fun getType() = goldType

    fun getAdFlag() = adFlag

    override fun onBind(root: View) =
        HomeDialogViews.bind(root, title, "+$gold 金币", "", "开心收下", "", { takeReward() }, {}, { dismiss() })

    companion object {
        fun newInstance() = ShowGoldDialogFragment()
    }
}
