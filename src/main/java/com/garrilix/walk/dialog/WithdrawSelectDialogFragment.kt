/*
 * Dialog for choosing the payout channel, fed by showDialog with the withdraw info. The two
 * channel buttons report through the select listener and leave the dialog open; only the close
 * button dismisses.
 */
package com.garrilix.walk.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo

/**
 * 选择提现方式：0 微信，1 支付宝。选后不关闭，提现前的检查都过了由首页关闭
 */
class WithdrawSelectDialogFragment : BaseDialogFragment() {
    private var info: HomeWithdrawMoneyInfo? = null
    private var onSelect: ((Int) -> Unit)? = null

    fun setOnSelectListener(l: (Int) -> Unit) {
        onSelect = l
    }

    /**
     * The info must be stored before show so that onBind can read its amount. A null info, or a
     * null money, shows 0元.
     */
    fun showDialog(fm: FragmentManager, info: HomeWithdrawMoneyInfo?) {
        this.info = info
        show(fm, "WithdrawSelectDialog")
    }

    override fun onBind(root: View) = HomeDialogViews.bind(root, "选择提现方式", "${info?.money ?: "0"}元", "", "提现到微信", "提现到支付宝",
        { onSelect?.invoke(0) }, { onSelect?.invoke(1) }, { dismiss() })

    companion object {
        fun newInstance() = WithdrawSelectDialogFragment()
    }
}
