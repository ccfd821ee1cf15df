/*
 * First-withdrawal guide that reports the choice as an Int through an optional listener. The close
 * button only dismisses and reports nothing.
 */
package com.garrilix.walk.dialog

import android.view.View

/**
 * 首次提现引导：结果 1 去提现，0 先不了
 */
class TxGuideDialogFragment : BaseDialogFragment() {
    private var onResult: ((Int) -> Unit)? = null

    fun setOnResultListener(l: (Int) -> Unit) {
        onResult = l
    }

    override fun onBind(root: View) = HomeDialogViews.bind(root, "新人首次提现", "0.3元", "金币已够提现，马上去提现吧", "去提现", "先不了",
        { pick(1) }, { pick(0) }, { dismiss() })

    /**
     * Dismisses before reporting. With no listener set, the choice is dropped.
     */
    private fun pick(result: Int) {
        dismiss()
        onResult?.invoke(result)
    }

    companion object {
        fun newInstance() = TxGuideDialogFragment()
    }
}
