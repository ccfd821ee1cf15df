/*
 * Shows a centered wheel of the caller's times, preselected to the given value, and reports the
 * chosen string through onSelected on confirm. The listener keeps selectedValue in step with the
 * wheel by storing the entry at the reported index with surrounding whitespace trimmed. Cancel
 * closes the dialog without reporting anything.
 */
package com.gallalor.qccd.ui.dialog

import android.content.Context
import android.view.View
import com.gallalor.qccd.R
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView
import me.simple.picker.widget.TextPickerView
import unnamed.ValueCallback

/**
 * 音乐模式时间弹窗
 */
class SelectMusicKeepTimeDialog(
    context: Context,
    private val times: Array<String>,
    private var selectedValue: String,
    private val onSelected: ValueCallback<String, Unit>
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_music_keep_time
    }

    override
    fun onCreate() {
        super.onCreate()
        findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it);
        }
        findViewById<ShapeTextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it);
        }

        val textPicker = findViewById<TextPickerView>(R.id.musicTimeTpv)
        textPicker.setData(times.toList())
        // The initial selectedValue is passed exactly as given, with no trimming.
        textPicker.selectedItem(selectedValue)
        textPicker.addOnSelectedItemListener {
            // setData receives times in its own order, so the picker index points straight into
            // times; an entry " 5min " would be reported as "5min".
            selectedValue = times[it].trim()
        }
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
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
        // If no new value arrives through the addOnSelectedItemListener lambda, the callback gets
        // selectedValue exactly as it was set.
        this.onSelected.invoke(selectedValue)
        //关闭当前
        dismiss()
    }
}
