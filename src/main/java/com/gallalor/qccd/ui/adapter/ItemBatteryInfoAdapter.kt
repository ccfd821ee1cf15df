/*
 * Binds each BatteryInfo to one battery information row, loading its icon into the image view and
 * showing its value and name as two text lines.
 */
package com.gallalor.qccd.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallalor.qccd.R
import com.garrilix.common.bean.BatteryInfo
import unnamed.ImageLoader

class ItemBatteryInfoAdapter : BaseQuickAdapter<BatteryInfo, BaseViewHolder>(R.layout.item_battery_information) {

    override fun convert(holder: BaseViewHolder, item: BatteryInfo) {

        ImageLoader.load(context, item.icon, holder.getView<ImageView>(R.id.iv_info))
        // The value is the main text; the name goes under tv_hint.
        holder.setText(R.id.tv_info, item.value)
        holder.setText(R.id.tv_hint, item.name)

    }

}
