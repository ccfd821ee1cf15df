/*
 * Wires a RecyclerView in one chained call and returns the same list.
 */
package com.garrilix.mvvm.ext

import androidx.recyclerview.widget.RecyclerView

/** Sets the list's layout manager and adapter; [isScroll] false leaves the scrolling to the page. */
fun RecyclerView.setupRecyclerView(
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
): RecyclerView {
    this.layoutManager = layoutManager
    this.adapter = adapter
    // False stops the list from dispatching nested scrolling to its parents.
    isNestedScrollingEnabled = isScroll
    return this
}
