// Stand-in for TitleBar's click listener (com.hjq.bar).
package com.hjq.bar

interface OnTitleBarListener {
    /** The back button on the left was tapped. */
    fun onLeftClick(titleBar: TitleBar)
}
