/*
 * Derives one visibility flag from two sources: the resume/pause lifecycle and show/hide by the
 * host. It fires onVisible or onInvisible only when that flag actually changes.
 */
package com.garrilix.common.base

import androidx.fragment.app.Fragment

/**
 * The home pages' base: tells the page when it comes on screen and leaves it
 * (resume/pause, and show/hide as the host switches tabs).
 */
open class BaseFragment : Fragment() {

    var isFragmentVisible: Boolean = false
        private set

    open fun initImmersionBar() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    override fun onResume() {
        super.onResume()
        // A hidden fragment that resumes stays invisible.
        if (!isHidden) changeVisible(true)
    }

    override fun onPause() {
        super.onPause()
        changeVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show or hide while paused is ignored here; onResume later takes the hidden state into
        // account.
        if (isResumed) changeVisible(!hidden)
    }

    private fun changeVisible(visible: Boolean) {
        // Repeating the same value does nothing. For example, onPause followed by a hide fires
        // onInvisible once.
        if (visible == isFragmentVisible) return
        isFragmentVisible = visible
        if (visible) {
            // initImmersionBar runs before onVisible every time the page becomes visible.
            initImmersionBar()
            onVisible()
        } else {
            onInvisible()
        }
    }

    /** The activity is gone or going, or this fragment is not (or no longer) attached. */
    fun isFragmentInvalid(): Boolean {
        val act = activity
        // activity is read once into a local, so all the checks look at the same object.
        return act == null || act.isFinishing || act.isDestroyed || !isAdded || isDetached
    }

    /** The page is on screen: resumed and shown. */
    fun isPageShown(): Boolean = isResumed && isFragmentVisible && !isFragmentInvalid()
}
