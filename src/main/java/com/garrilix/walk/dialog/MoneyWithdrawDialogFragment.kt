/*
 * Shows the wallet balance in the shared dialog and hands the two button choices to a listener.
 */
package com.garrilix.walk.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo

/**
 * 钱袋提现：显示可提现的钱，"立即提现" 回调 onWithdrawClick，"提现记录" 回调 onRecordClick
 */
class MoneyWithdrawDialogFragment : BaseDialogFragment() {
    private var info: HomeWithdrawMoneyInfo? = null
    private var listener: Listener? = null

    interface Listener {
        fun onWithdrawClick()
        fun onRecordClick()
    }

    fun setListener(l: Listener) {
        listener = l
    }

    fun showDialog(fm: FragmentManager, info: HomeWithdrawMoneyInfo?) {
        this.info = info
        show(fm, "MoneyWithdrawDialog")
    }

    /**
     * Each button dismisses first, then calls the listener if one is set; a null info shows 0元,
     * and the empty message is hidden.
     */
    override fun onBind(root: View) = HomeDialogViews.bind(root, "钱袋余额", "${info?.money ?: "0"}元", "", "立即提现", "提现记录",
        { dismiss(); listener?.onWithdrawClick() }, { dismiss(); listener?.onRecordClick() }, { dismiss() })

    companion object {
        fun newInstance() = MoneyWithdrawDialogFragment()
    }
}
