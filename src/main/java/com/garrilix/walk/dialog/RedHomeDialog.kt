/*
 * Red-envelope-rain invitation popup with its own layout. The start button closes it and runs
 * onStart; the close button only closes it.
 */
package com.garrilix.walk.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.garrilix.walk.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 红包雨首页邀请弹窗：开始按钮开始红包雨，关闭按钮关闭弹窗
 */
class RedHomeDialog(activity: FragmentActivity, private val onStart: () -> Unit) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_red_home

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btn_red_home_start).setOnClickListener {
            // Dismissal is requested before onStart runs, so the callback starts its work with
            // this popup already closing.
            dismiss()
            onStart()
        }
        findViewById<View>(R.id.btn_red_home_close).setOnClickListener { dismiss() }
    }
}
