// Stand-in for GuideView's Component (com.binioter.guideview): a view laid over a highlighted target, with its placement.
package com.binioter.guideview

import android.view.LayoutInflater
import android.view.View

interface Component {
    /** The overlay view. */
    fun getView(inflater: LayoutInflater): View

    /** Horizontal offset from the anchor point, in dp. */
    fun getXOffset(): Int

    /** Alignment along the anchored side: 16 start, 32 end, 48 centre. */
    fun getFitPosition(): Int

    /** Side of the target the view sits on: 1 left, 2 right, 3 top, 4 bottom, 5 over. */
    fun getAnchor(): Int

    /** Vertical offset from the anchor point, in dp. */
    fun getYOffset(): Int
}
