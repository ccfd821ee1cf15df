/*
 * Shared helpers for the ad tests: building a started Activity, draining the main looper, finding
 * a TextView by its exact text, clicking it, and capturing EventBus posts.
 */
package com.garrilix.ad

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers: a host activity, the main looper, taps on the stand-in ads' words, posted events. */
object AdTestSupport {
    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * text, or null if none matches.
     */
    fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun tap(activity: Activity, text: String) {
        // The !! throws when no view shows the text, so a missing label fails the test right at
        // the tap.
        find(activity.window.decorView, text)!!.performClick()
        idle()
    }

    /** Collects every event posted while it is registered. */
    class Events {
        val all = mutableListOf<Any>()

        /**
         * EventBus delivers by event type hierarchy, so a subscriber to Any receives every posted
         * event.
         */
        @Subscribe
        fun on(event: Any) {
            all += event
        }

        /**
         * Registers only while block runs and unregisters in finally, so a failed assertion inside
         * does not leave this collector subscribed for later tests.
         */
        fun <T> use(block: Events.() -> T): T {
            EventBus.getDefault().register(this)
            try {
                return block()
            } finally {
                EventBus.getDefault().unregister(this)
            }
        }
    }
}
