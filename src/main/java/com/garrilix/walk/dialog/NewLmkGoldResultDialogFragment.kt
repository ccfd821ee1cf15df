package com.garrilix.walk.dialog

import android.view.View
import com.garrilix.common.bean.GoldBean

/**
 * 零门槛红包的结果：领到的钱与红包余额，"立即提现" 回调 setOnWithdrawListener；关闭时发 GoldCloseEvent
 */
class NewLmkGoldResultDialogFragment : BaseDialogFragment() {
    private var goldBean: GoldBean? = null
    private var onWithdraw: (() -> Unit)? = null

    fun setData(goldBean: GoldBean, position: Int, type: String) {
        this.goldBean = goldBean
        goldType = type
    }

    fun setOnWithdrawListener(l: () -> Unit) {
        onWithdraw = l
    }

    override fun onBind(root: View) {
        val bean = goldBean
        HomeDialogViews.bind(
            root, "零门槛红包", "${bean?.money ?: "0"}元", "红包余额 ${bean?.user_money ?: 0.0} 元，可立即提现", "立即提现", "",
            { onWithdraw?.invoke(); takeReward() }, {}, { dismiss() }
        )
    }

    companion object {
        fun newInstance() = NewLmkGoldResultDialogFragment()
    }
}
