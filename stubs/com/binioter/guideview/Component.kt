// Stand-in for GuideView's Component (com.binioter.guideview): a view laid over a highlighted target, with its placement.
package com.binioter.guideview

import android.view.LayoutInflater
import android.view.View

/** Member names as the callers write them. */
interface Component {
    /** The overlay view. */
    fun getView(inflater: LayoutInflater): View

    /** Horizontal offset from the anchor point, in dp. */
    fun Ӓ(): Int

    /** Alignment along the anchored side: 16 start, 32 end, 48 centre. */
    fun Ӝ(): Int

    /** Side of the target the view sits on: 1 left, 2 right, 3 top, 4 bottom, 5 over. */
    fun ᆅ(): Int

    /** Vertical offset from the anchor point, in dp. */
    fun ࢩ(): Int
}
