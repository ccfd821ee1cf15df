/*
 * Centre popup announcing a random-withdrawal reward. It reuses the common home dialog layout, and
 * HomeDialogViews.bind fills that layout in when the popup is created.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.walk.R

/**
 * 随机提现奖励：按钮回调 onClick（去领取）
 */
@SuppressLint("ViewConstructor")
class RandomTxGoldDialog(activity: FragmentActivity, private val onClick: () -> Unit) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.home_dialog_common

    override fun onCreate() {
        super.onCreate()
        // Only the first button does work: it dismisses the popup, then calls onClick. The second
        // callback is empty and the third only dismisses.
        HomeDialogViews.bind(this, "随机提现奖励", "", "恭喜获得一次随机提现机会", "立即领取", "",
            { dismiss(); onClick() }, {}, { dismiss() })
    }
}
