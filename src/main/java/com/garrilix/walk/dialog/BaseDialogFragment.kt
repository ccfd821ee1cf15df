/*
 * Base for the queued home dialogs. show raises a flag and clears the reward result, and
 * subclasses fill the shared layout in onBind. The first counted dismissal lowers the flag, posts
 * GoldCloseEvent if a gold type is set, then notifies the queue.
 */
package com.garrilix.walk.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garrilix.common.bean.walk.GoldCloseEvent
import com.garrilix.walk.R
import org.greenrobot.eventbus.EventBus

/**
 * 首页弹窗的基类：首页把它们排成队一个个显示，关闭时回调 setOnDismissListener 的监听，队列接着显示下一个。
 * 布局为 home_dialog_common，子类在 onBind 里填写。
 */
open class BaseDialogFragment : DialogFragment() {
    private var showing = false
    private var dismissListener: (() -> Unit)? = null

    /** 金币弹窗的类型：不为空时关闭发 GoldCloseEvent(goldType, rewardTaken) */
    protected var goldType: String? = null

    /** 用户点了领取（主按钮），而不是关闭 */
    protected var rewardTaken = false

    /** 从 show 到关闭为 true；show 的提交是异步的，所以不看 dialog 的状态 */
    fun isShowing() = showing

    fun setOnDismissListener(l: () -> Unit) {
        dismissListener = l
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Only this show overload raises the flag, and onDismiss ignores dismissals while the flag
        // is down, so other ways of showing never report a close.
        showing = true
        rewardTaken = false
        super.show(manager, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    /** 对话框的内容视图总占满窗口，布局的宽度要有父布局才保留：包一层 */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).also { inflater.inflate(R.layout.home_dialog_common, it, true); onBind(it) }

    /** 填写布局、设置按钮 */
    protected open fun onBind(root: View) {}

    /** 领取：记下结果后关闭 */
    protected fun takeReward() {
        // Set before dismiss, so onDismiss reports the reward as taken.
        rewardTaken = true
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 页面销毁时随之关掉的不算关闭
        if (!showing || isStateSaved) return
        // Lowered before the callbacks, so a second onDismiss for the same showing posts nothing
        // more.
        showing = false
        goldType?.let { EventBus.getDefault().post(GoldCloseEvent(it, rewardTaken)) }
        // The listener is kept across shows until it is replaced.
        dismissListener?.invoke()
    }
}
