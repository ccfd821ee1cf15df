/*
 * Lets the user pick a screen-on timeout from six fixed labels and saves the pick in SpHelper as
 * both an index and its label. getSelectText maps the saved index back to its label. That label
 * preselects the wheel when the dialog is built and becomes the saved text on confirm.
 */
package com.gallalor.qccd.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.gallalor.qccd.R
import com.lxj.xpopup.core.CenterPopupView
import me.simple.picker.widget.TextPickerView
import unnamed.ActionCallback
import unnamed.SpHelper

/**
 * 亮屏选择弹窗
 */
class SelectLockScreenDialog(context: Context, confirmCallback: ActionCallback<Unit>)
    : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_screen_lock
    }

    private val onConfirm = confirmCallback

    /**
     * Holds the last wheel position reported by the listener; it starts at 0, the "15S" entry.
     */
    private var selectedIndex: Int = 0

    override
    fun onCreate() {
        super.onCreate()
        val textPickerView = findViewById<TextPickerView>(R.id.textPickerView)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it);
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it);
        }
        val list = ArrayList<String>()
        list.add("15S")
        list.add("30S")
        list.add("1分钟")
        list.add("2分钟")
        list.add("5分钟")
        list.add("10分钟")
        textPickerView.setData(list)
        textPickerView.selectedItem(getSelectText())
        textPickerView.addOnSelectedItemListener { index ->
            selectedIndex = index
        }
    }

    private fun getSelectText(): String {
        // The list order sets the mapping: 0 is "15S" and 3 is "2分钟". Index 5, and any value
        // outside 0 to 5, falls through to "10分钟".
        return when (SpHelper.getInt("SELECT_NOW_LOCK_SCREEN_INT")) {
            0 -> {
                "15S"
            }
            1 -> {
                "30S"
            }
            2 -> {
                "1分钟"
            }
            3 -> {
                "2分钟"
            }
            4 -> {
                "5分钟"
            }
            else -> {
                "10分钟"
            }
        }
    }

    /**
     * 取消
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * 确定
     */
    private fun onConfirmClick(view: View) {
        // Saving the index first lets getSelectText read it back, so picking index 4 saves "5分钟"
        // as the text.
        SpHelper.putInt("SELECT_NOW_LOCK_SCREEN_INT", selectedIndex)
        SpHelper.putString("SELECT_NOW_LOCK_SCREEN_TEXT", getSelectText())
        this.onConfirm.invoke()
        //关闭当前
        dismiss()
    }
}
