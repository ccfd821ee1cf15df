/*
 * Shows a zero-threshold red-packet result and lets the user withdraw or ask for a double;
 * setData's type becomes goldType, so every close posts GoldCloseEvent.
 */
package com.garrilix.walk.dialog

import android.view.View
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.event.GoldEvent
import org.greenrobot.eventbus.EventBus

/**
 * 零门槛红包的结果：领到的钱与红包余额，"立即提现" 回调 setOnWithdrawListener，"翻倍" 发 GoldEvent(POSITION_LMK_HONG_BAO, did)；关闭时发 GoldCloseEvent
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
        // Withdraw calls the listener and then takeReward, so the close event reports true; double
        // posts GoldEvent with the bean's did and plainly dismisses, so it reports false.
        HomeDialogViews.bind(
            root, "零门槛红包", "${bean?.money ?: "0"}元", "红包余额 ${bean?.user_money ?: 0.0} 元，可立即提现", "立即提现", "翻倍",
            { onWithdraw?.invoke(); takeReward() },
            { EventBus.getDefault().post(GoldEvent(GoldEvent.POSITION_LMK_HONG_BAO, true, did = bean?.did)); dismiss() }, { dismiss() }
        )
    }

    companion object {
        fun newInstance() = NewLmkGoldResultDialogFragment()
    }
}
