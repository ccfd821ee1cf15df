/*
 * A centred prompt popup, plus the show helper used by the sign-in dialogs. The helper turns off
 * dismissal by outside touch and by the back key. The popup therefore closes only through its
 * buttons or through the caller's dismiss. Confirm reports true through onPick and cancel reports
 * false.
 */
package com.garrilix.cddn.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.walk.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * 签到与提现流程里的提示弹窗：标题、内容、确认按钮和取消。确认回调 true，取消回调 false；
 * keepOpen 时确认后不关闭，由调用方关闭。
 */
@SuppressLint("ViewConstructor")
class PromptDialog(
    activity: Activity,
    private val title: String,
    private val message: String,
    private val confirmText: String,
    private val cancelText: String,
    private val keepOpen: Boolean,
    private val onPick: (Boolean) -> Unit
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.signin_dialog_prompt

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.promptTitleTv).text = title
        findViewById<TextView>(R.id.promptMessageTv).text = message
        findViewById<TextView>(R.id.promptConfirmTv).apply {
            text = confirmText
            setOnClickListener {
                // With keepOpen, the popup stays up after confirm, and the caller closes it
                // through the returned BasePopupView.
                if (!keepOpen) dismiss()
                onPick(true)
            }
        }
        findViewById<TextView>(R.id.promptCancelTv).apply {
            text = cancelText
            // An empty cancelText hides the cancel button, leaving confirm as the only way to
            // close the popup.
            visibility = if (cancelText.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                // Cancel always dismisses, even when keepOpen is set, and does so before onPick
                // runs.
                dismiss()
                onPick(false)
            }
        }
    }

    companion object {
        /**
         * Each call creates and shows a new popup; keepOpen defaults to false.
         */
        fun show(
            activity: Activity, title: String, message: String, confirmText: String, cancelText: String,
            keepOpen: Boolean = false, onPick: (Boolean) -> Unit
        ): BasePopupView = XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
            .asCustom(PromptDialog(activity, title, message, confirmText, cancelText, keepOpen, onPick)).show()
    }
}
