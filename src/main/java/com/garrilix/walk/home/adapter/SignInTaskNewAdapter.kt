/*
 * RecyclerView adapter for the seven-day sign-in grid. setData replaces the whole list and redraws
 * it. The item type picks one of two layouts, and binding sets the day label, the reward text, and
 * the selected and activated view states.
 */
package com.garrilix.walk.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.walk.R

/**
 * 七日签到格子：已签、今天、以后三种样子；itemType 1（最后一天）用大奖的格子
 */
class SignInTaskNewAdapter : RecyclerView.Adapter<SignInTaskNewAdapter.DayHolder>() {

    private val items = ArrayList<SignInDataHomeBean.DailyGold>()

    fun setData(list: List<SignInDataHomeBean.DailyGold>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder {
        // Any type other than 1 gets the normal day cell.
        val layout = if (viewType == 1) R.layout.item_sign_in_task_last else R.layout.item_sign_in_task_day
        return DayHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val item = items[position]
        val day = item.getDay()
        holder.dayTv.text = when {
            // Today's cell reads 今天 instead of its number. For example, day 3 with today 3 shows
            // 今天, and day 4 shows 第4天.
            day == item.today -> "今天"
            else -> "第${day}天"
        }
        // Signed days show 已领取; other days show the money, and a null money shows as 0.0元.
        holder.moneyTv.text = if (item.is_signed == 1) "已领取" else "${item.money ?: 0f}元"
        // selected marks today and activated marks a signed day, so one cell can be both.
        holder.itemView.isSelected = day == item.today
        holder.itemView.isActivated = item.is_signed == 1
    }

    class DayHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayTv: TextView = view.findViewById(R.id.signDayTv)
        val moneyTv: TextView = view.findViewById(R.id.signMoneyTv)
    }
}
