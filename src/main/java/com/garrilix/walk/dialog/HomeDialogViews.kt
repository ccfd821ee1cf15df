/*
 * Fills the shared home dialog layout for both dialog fragments and popups, given any root that
 * holds its ids.
 */
package com.garrilix.walk.dialog

import android.view.View
import android.widget.TextView
import com.garrilix.walk.R

/**
 * 首页弹窗共用的布局 home_dialog_common：标题、金额、说明、主按钮、次按钮和关闭，文字为空的一项不显示
 */
object HomeDialogViews {

    fun bind(
        root: View, title: String, amount: String, message: String, confirm: String, cancel: String,
        onConfirm: () -> Unit, onCancel: () -> Unit, onClose: () -> Unit
    ) {
        setText(root, R.id.hdTitleTv, title)
        setText(root, R.id.hdAmountTv, amount)
        setText(root, R.id.hdMessageTv, message)
        setText(root, R.id.hdConfirmTv, confirm).setOnClickListener { onConfirm() }
        // Listeners are set even on hidden buttons; an empty label is what keeps a button from
        // being tapped.
        setText(root, R.id.hdCancelTv, cancel).setOnClickListener { onCancel() }
        // The close view keeps its own text and is always shown.
        root.findViewById<View>(R.id.hdCloseTv).setOnClickListener { onClose() }
    }

    fun setText(root: View, id: Int, text: String): TextView = root.findViewById<TextView>(id).apply {
        this.text = text
        visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }
}
