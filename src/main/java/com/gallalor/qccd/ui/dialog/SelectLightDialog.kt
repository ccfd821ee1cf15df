/*
 * Lets the user pick a light level from a wheel that starts with "自动" and then runs from 1% to
 * 100%, and saves the pick in SpHelper. The stored int is the picker index: 0 means "自动", and an
 * index n from 1 to 100 means n%. getSelectText turns the stored int back into wheel text to
 * preselect the wheel. Confirm stores the index, then its text, then calls back and closes the
 * dialog.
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
 * 照明选择弹窗
 */
class SelectLightDialog(context: Context, confirmCallback: ActionCallback<Unit>)
    : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_select_light
    }

    private val onConfirm = confirmCallback

    /**
     * This stays 0 ("自动") until the lambda passed to addOnSelectedItemListener assigns an index.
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
        val lightPlan = ArrayList<String>()
        val lightData = ArrayList<String>()
        lightPlan.add("自动")
        // After the loop, lightPlan holds 101 entries, so index 37 is "37%", matching what
        // getSelectText builds for a stored 37.
        for (i in 1..100){
            lightData.add(i.toString())
            lightPlan.add(i.toString()+"%")
        }
        textPickerView.setData(lightPlan)
        textPickerView.selectedItem(getSelectText())
        textPickerView.addOnSelectedItemListener { index ->
            selectedIndex = index
        }
    }

    private fun getSelectText(): String {
        val selectIndex = SpHelper.getInt("SELECT_NOW_LIGHT_INT")
        return if (selectIndex == 0) {
            "自动";
        } else {
            selectIndex.toString() + "%";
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
        // The index must be written before getSelectText runs, because that method reads it back
        // to build the text stored on the next line.
        SpHelper.putInt("SELECT_NOW_LIGHT_INT", selectedIndex)
        SpHelper.putString("SELECT_NOW_LIGHT_TEXT", getSelectText())
        this.onConfirm.invoke()
        //关闭当前
        dismiss()
    }
}
