/*
 * A hand-written view binding for the wallet fragment's layout. inflate() builds the view tree,
 * and each field then looks up its view once during construction, so every id must exist in that
 * layout. setState() turns a ResultState into the status line's text and visibility. setFragment()
 * sends taps on that same line to a reload listener. Each call to setFragment replaces the click
 * listener set by the one before.
 */
package com.garrilix.answer.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.garrilix.answer.R
import com.garrilix.common.network.OnReloadListener
import com.garrilix.common.network.ResultState
import com.garrilix.common.network.Status

/**
 * fragment_user_wallet 的绑定：state 为页面状态（加载中、失败可点击重试），fragment 接收重试
 */
class FragmentUserWalletBinding private constructor(private val rootView: View) : ViewBinding {
    val flStatusBar: FrameLayout = rootView.findViewById(R.id.fl_status_bar)
    /**
     * The included title view is wrapped in a ViewBinding whose root is that view, not in a typed
     * binding of its own layout. Its child ivBack is looked up from the outer root instead.
     */
    val includeTitle: ViewBinding = rootView.findViewById<View>(R.id.include_title).let { ViewBinding { it } }
    val ivBack: View = rootView.findViewById(R.id.iv_back)
    val tvWithdrawDetail: TextView = rootView.findViewById(R.id.tv_withdraw_detail)
    val tvState: TextView = rootView.findViewById(R.id.tv_state)
    val refreshLayout: SwipeRefreshLayout = rootView.findViewById(R.id.refresh_layout)
    val tvMoney: TextView = rootView.findViewById(R.id.tv_money)
    val tvBtnWithdraw: TextView = rootView.findViewById(R.id.tv_btn_withdraw)
    val flLevelWithdraw: FrameLayout = rootView.findViewById(R.id.fl_level_withdraw)
    val tvLevelTitle: TextView = rootView.findViewById(R.id.tv_level_title)
    val tvLevelDesc: TextView = rootView.findViewById(R.id.tv_level_desc)
    val rvWithdrawTask: RecyclerView = rootView.findViewById(R.id.rv_withdraw_task)
    val tvNoData: TextView = rootView.findViewById(R.id.tv_no_data)

    override fun getRoot(): View = rootView

    fun setState(state: ResultState<*>?) {
        // Null counts as success: the line is hidden for null or SUCCESS and shown for every other
        // status.
        tvState.visibility = if (state == null || state.status == Status.SUCCESS) View.GONE else View.VISIBLE
        // Only loading and failure texts are chosen here. A success state also gets the failure
        // text, but the line is hidden then.
        tvState.text = if (state?.status == Status.LOADING) "加载中…" else "加载失败，点击重试"
    }

    fun setFragment(fragment: OnReloadListener?) {
        // A null listener still installs a handler that does nothing. A tap while the line shows
        // loading also calls onReload.
        tvState.setOnClickListener { fragment?.onReload() }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUserWalletBinding {
            // Inflating with attachToParent false gives root the parent's layout params, and the
            // inflated root, not the parent, is what gets bound.
            val root = inflater.inflate(R.layout.fragment_user_wallet, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentUserWalletBinding(root)
        }

        /**
         * With no parent, root gets no layout params from a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
    }
}
