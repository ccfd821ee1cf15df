/*
 * Binds user-menu entries to rows with a title, an icon and a red dot shown only when the entry
 * has a notice, and hides the divider under the last row.
 */
package com.gallalor.qccd.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallalor.qccd.R
import com.garrilix.common.model.walk.ToolWalkUserModel
import unnamed.ImageLoader

class ToolUserAdapter :
    BaseQuickAdapter<ToolWalkUserModel.Result.About, BaseViewHolder>(R.layout.tool_item_user) {

    override fun convert(holder: BaseViewHolder, item: ToolWalkUserModel.Result.About) {
        holder.setVisible(R.id.stv_red_dot, !item.notice.isNullOrBlank())
        holder.setText(R.id.tvUserTitle, item.text)
        ImageLoader.load(
            context,
            item.img,
            holder.getView<ImageView>(R.id.ivUserSetting)
        )
        // With five items only position 4 hides view_line; with no bound adapter the target is -1
        // and every row keeps its divider.
        if (holder.layoutPosition == (holder.bindingAdapter?.itemCount ?: 0) - 1) {
            holder.setVisible(R.id.view_line, false)
        } else {
            holder.setVisible(R.id.view_line, true)
        }
    }
}
