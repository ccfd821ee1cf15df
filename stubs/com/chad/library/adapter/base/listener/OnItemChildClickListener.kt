// Stand-in for BaseRecyclerViewAdapterHelper 3.x's item child-view click listener (com.chad.library.adapter.base).
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
