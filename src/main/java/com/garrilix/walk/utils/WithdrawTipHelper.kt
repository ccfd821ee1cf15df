/*
 * Shows a titled message dialog whose only button closes it; a null listener still dismisses the
 * dialog.
 */
package com.garrilix.walk.utils

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * 提现的提示：一个带“我知道了”的对话框
 */
object WithdrawTipHelper {
    @JvmStatic
    fun showTip(activity: FragmentActivity, msg: String) {
        AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(msg).setPositiveButton("我知道了", null).show()
    }
}
