/*
 * Shows the withdrawal-submitted dialog from the shared layout: showDialog stores the money,
 * nickname and account before showing, and onBind reads them when the view is built.
 */
package com.garrilix.walk.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * 提现已提交：请添加客服微信 wechatAccount 领取。"复制微信号" 复制后关闭（首页随后打开微信），"退出" 回调 setOnExitListener
 */
class AtmWithDrawAddKFDialogFragment : BaseDialogFragment() {
    private var money = ""
    private var nickname = ""
    private var wechatAccount = ""
    private var onExit: (() -> Unit)? = null

    fun isDialogShowing() = isShowing()

    fun showDialog(fm: FragmentManager, tag: String?, money: String, nickname: String, wechatAccount: String) {
        this.money = money
        this.nickname = nickname
        this.wechatAccount = wechatAccount
        // Only this entry sets the texts; showing through plain show leaves them empty.
        show(fm, tag)
    }

    fun setOnExitListener(l: () -> Unit) {
        onExit = l
    }

    override fun onBind(root: View) = HomeDialogViews.bind(
        root, "提现已提交", "${money}元", "${nickname}，请添加客服微信 $wechatAccount 领取到账", "复制微信号", "退出", {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The dismiss after copying goes through the base class, so the queue's dismiss
            // listener still runs.
            clipboard.setPrimaryClip(ClipData.newPlainText("wechat", wechatAccount))
            dismiss()
        }, {
            // Swapping in an empty listener first keeps this exit from advancing the dialog queue;
            // only onExit follows.
            setOnDismissListener { }
            dismiss()
            onExit?.invoke()
        }, { dismiss() }
    )

    companion object {
        fun newInstance() = AtmWithDrawAddKFDialogFragment()
    }
}
