/*
 * Lists selectable tool models with a title, a time and a rounded image, and ticks the row whose
 * position matches the position saved in SpHelper.
 */
package com.gallalor.qccd.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallalor.qccd.R
import com.garrilix.common.model.walk.ToolUseTimeModel
import unnamed.ImageLoader
import unnamed.SpHelper

class ToolSelectModelAdapter :
    BaseQuickAdapter<ToolUseTimeModel, BaseViewHolder>(R.layout.tool_item_select_model) {

    override fun convert(holder: BaseViewHolder, item: ToolUseTimeModel) {
        val ivCheck = holder.getView<ImageView>(R.id.check_icon)
        holder.setText(R.id.tvMainTitle, item.title)
        holder.setText(R.id.tvMainContent, item.time)
        ImageLoader.loadRounded(
            context,
            item.image,
            holder.getView<ImageView>(R.id.ivMain)
        )
        // The default -1 matches no row, so nothing is ticked until a position is saved; the tick
        // is only read again when a row is rebound.
        ivCheck.isSelected = holder.layoutPosition == SpHelper.getInt("SELECT_MODEL_POSITION", -1)
    }
}
