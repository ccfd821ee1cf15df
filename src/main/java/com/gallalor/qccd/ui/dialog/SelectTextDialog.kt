package com.gallalor.qccd.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.gallalor.qccd.R
import com.lxj.xpopup.core.BottomPopupView
import me.simple.picker.widget.TextPickerView
import unnamed.ValueCallback

/**
 * 选择文字弹窗
 */
class SelectTextDialog(
    context: Context,
    private val title: String,
    private val initialText: String,
    private val items: List<String>,
    private val onSelected: ValueCallback<Int, Unit>
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_text
    }


    /**
     * This is the index into items reported to onSelected; it stays 0 unless the
     * addOnSelectedItemListener lambda sets it.
     */
    private var selectedIndex: Int = 0

    override
    fun onCreate() {
        super.onCreate()
        val textPickerView = findViewById<TextPickerView>(R.id.textPickerView)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it);
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it);
        }
        textPickerView.setData(items)
        textPickerView.addOnSelectedItemListener {
            selectedIndex = it
        }
        // selectedItem is called only with a text present in items; otherwise the call is skipped.
        if (items.contains(initialText)) {
            textPickerView.selectedItem(initialText)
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
        this.onSelected.invoke(selectedIndex)
        //关闭当前
        dismiss()
    }

    /**
     * 设置选择中的数据
     * @param item [String]
     */
    fun setSelectItem(item: String) {
        if (items.contains(item)) {
            // The safe call does nothing if findViewById returns null.
            findViewById<TextPickerView>(R.id.textPickerView)?.selectedItem(item)
        }
    }
}
