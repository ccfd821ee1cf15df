/*
 * Shows the hundred-yuan red-packet rules from a BaiYuanListBean, falling back to defaults for
 * missing fields.
 */
package com.garrilix.walk.dialog

import android.view.View
import com.garrilix.common.bean.walk.BaiYuanListBean

/**
 * 百元红包活动：连续 days 天完成任务，累计领 total_money 元
 */
class NewBYHongBaoDialogFragment : BaseDialogFragment() {
    private var data: BaiYuanListBean? = null

    fun setData(title: String, type: Int, data: BaiYuanListBean) {
        // Only the bean is stored; the shown title comes from the bean itself.
        this.data = data
    }

    override fun onBind(root: View) {
        // Read once into a local, so every field comes from the same bean.
        val bean = data
        HomeDialogViews.bind(
            root, bean?.title ?: "百元红包", "${bean?.total_money ?: "0"}元",
            "连续${bean?.days ?: 0}天完成任务即可领取，今日可领${bean?.today_money ?: "0"}元", "我知道了", "",
            { dismiss() }, {}, { dismiss() }
        )
    }

    companion object {
        fun newInstance() = NewBYHongBaoDialogFragment()
    }
}
