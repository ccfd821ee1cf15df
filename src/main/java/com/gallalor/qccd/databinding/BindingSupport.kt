package com.gallalor.qccd.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeLifecycleOwner

/** Inflates [layout]; with [attachToParent] the new view is added to [parent]. */
internal fun LayoutInflater.inflateRoot(layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) }

/** Keeps a view in step with [data] while the page that shows [root] lives (its view, else its activity). */
internal fun <T> bindTo(root: View, data: LiveData<T>, apply: (T) -> Unit) {
    val owner = root.findViewTreeLifecycleOwner() ?: root.context as LifecycleOwner
    data.observe(owner) { apply(it) }
}
