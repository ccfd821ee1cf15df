/*
 * A plain dialog without a title bar. A null context fails at construction because of the non-null
 * assertion.
 */
package com.garrilix.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window

/**
 * 通用弹窗：内容由 setView 给出；transparent 为 true 时窗口不带底色，用内容自己的背景
 */
class CommonDialog(context: Context?, private val transparent: Boolean) : Dialog(context!!) {

    /**
     * This must run before any content is added, because requestWindowFeature throws once content
     * exists; that is why it sits in init.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setView(view: View) {
        setContentView(view)
        // The background is cleared only after setContentView, and again on each call to setView.
        if (transparent) window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
