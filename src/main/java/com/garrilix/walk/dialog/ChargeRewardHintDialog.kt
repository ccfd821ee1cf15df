/*
 * Shows the charging-reward hint as a centered popup on the shared layout, with a single button.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.walk.R

/**
 * 充电赚金币的说明；关闭后执行 callback
 */
@SuppressLint("ViewConstructor")
class ChargeRewardHintDialog(activity: FragmentActivity, private val callback: Runnable) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.home_dialog_common

    override fun onCreate() {
        super.onCreate()
        // The popup itself is the root, and the empty amount and cancel texts hide those views.
        HomeDialogViews.bind(this, "充电赚金币", "", "手机充电时回到首页，即可领取充电奖励金币", "我知道了", "",
            { dismiss() }, {}, { dismiss() })
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs on every dismissal, whichever button or path closed the popup.
        callback.run()
    }
}
