/*
 * Binds each withdraw tier row: the money with 元 appended, and a status button whose text, enabled
 * state and selected state all follow withdraw_status.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean

/**
 * 钱包提现档位：金额与状态按钮（1 去答题，2 提现，其他已完成）
 */
class WithdrawTaskAdapter :
    BaseQuickAdapter<AnswerWithdrawBean.Result.Rule_list, BaseViewHolder>(R.layout.item_withdraw_task) {

    override fun convert(holder: BaseViewHolder, item: AnswerWithdrawBean.Result.Rule_list) {
        holder.setText(R.id.tv_task_money, "${item.money}元")
        val button = holder.getView<TextView>(R.id.stv_status_btn)
        button.text = when (item.withdraw_status) {
            1 -> "去答题"
            2 -> "提现"
            else -> "已提现"
        }
        // Only statuses 1 and 2 can be tapped, and status 2 alone is selected. For example, status
        // 3 shows 已提现, disabled and unselected.
        button.isEnabled = item.withdraw_status == 1 || item.withdraw_status == 2
        button.isSelected = item.withdraw_status == 2
    }
}
