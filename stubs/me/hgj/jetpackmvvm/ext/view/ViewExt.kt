// Stand-in for JetpackMvvm's view extensions (me.hgj.jetpackmvvm).
package me.hgj.jetpackmvvm.ext.view

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
