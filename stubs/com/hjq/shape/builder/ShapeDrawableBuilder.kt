// Stand-in for ShapeView's ShapeDrawableBuilder (com.hjq.shape): builds a view's background from a fill colour.
package com.hjq.shape.builder

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt

class ShapeDrawableBuilder(private val view: View) {
    @ColorInt
    private var solidColor: Int = (view.background as? ColorDrawable)?.color ?: 0

    fun setSolidColor(@ColorInt color: Int): ShapeDrawableBuilder {
        solidColor = color
        return this
    }

    /** Fills the view's shape background (a plain one when it has none) with the colour. */
    fun intoBackground() {
        val drawable = (view.background as? GradientDrawable)?.mutate() as? GradientDrawable ?: GradientDrawable()
        drawable.setColor(solidColor)
        view.background = drawable
    }
}
