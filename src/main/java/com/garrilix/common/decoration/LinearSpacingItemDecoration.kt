/*
 * Spaces out a vertical RecyclerView by giving every item a bottom offset, plus a top offset on
 * the first item when edges are included; left and right offsets are never set.
 */
package com.garrilix.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 竖向列表间距：项与项之间 spacing；includeEdge 时首项上方、末项下方留 edge
 */
class LinearSpacingItemDecoration(
    private val spacing: Int,
    private val edge: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position report a negative value and are skipped, so their offsets
        // stay untouched.
        if (position < 0) return
        val last = position == (parent.adapter?.itemCount ?: 0) - 1
        if (includeEdge && position == 0) outRect.top = edge
        // For example, with 3 items, spacing 8, edge 16 and includeEdge set: item 0 gets top 16
        // and bottom 8, item 1 gets bottom 8, and item 2 gets bottom 16.
        outRect.bottom = if (last) (if (includeEdge) edge else 0) else spacing
    }
}
