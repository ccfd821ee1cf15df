/*
 * Dialog fragment offering the red-packet quiz. It reports the choice through an optional Listener
 * that must be set before showing.
 */
package com.garrilix.walk.dialog

import android.view.View

/**
 * 红包答题：看视频领答题红包（onVideoClick），或关闭（onClose）
 */
class RedPackAnswerDialogFragment : BaseDialogFragment() {
    private var listener: Listener? = null

    /**
     * Both hooks default to no-ops, so a caller overrides only the one it needs.
     */
    abstract class Listener {
        open fun onClose() {}
        open fun onVideoClick() {}
    }

    fun setListener(l: Listener) {
        listener = l
    }

    fun isShown() = isShowing()

    /**
     * Each button notifies the listener first and then dismisses. With no listener set, both
     * buttons still dismiss.
     */
    override fun onBind(root: View) = HomeDialogViews.bind(root, "红包答题", "", "答题红包已备好，看视频即可领取", "看视频领红包", "",
        { listener?.onVideoClick(); dismiss() }, {}, { listener?.onClose(); dismiss() })

    companion object {
        fun newInstance() = RedPackAnswerDialogFragment()
    }
}
