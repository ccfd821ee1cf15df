/*
 * Draws views into PNG files under dir and lists a view tree's shown text in layout order. Both
 * read the views as they currently stand, so callers drain the main looper first.
 */
package com.garrilix.walk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream

/** Test helpers: draw a view into a PNG, list the texts a person would see. */
object Screens {
    /** Folder for screenshots: -Dscreenshots.dir (set by the pom) or target/screenshots. */
    val dir: File
        get() = File(System.getProperty("screenshots.dir") ?: "target/screenshots").apply { mkdirs() }

    fun capture(view: View, name: String): Pair<File, Bitmap> {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions.
        require(view.width > 0 && view.height > 0) { "view not laid out: ${view.width}x${view.height}" }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "$name.png")
        // PNG is lossless, so the quality argument has no effect. A capture with the same name
        // overwrites the earlier file.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file to bitmap
    }

    fun visibleTexts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Walks parent first, then children first to last, so texts come out in layout order.
            // A hidden view drops its whole subtree.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }
}
