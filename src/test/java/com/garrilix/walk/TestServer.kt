/*
 * Gives every server-backed test the same starting point. start must run before any request: the
 * reset comes first so the config load sees fresh state, and start returns only after that load
 * has finished or timed out.
 */
package com.garrilix.walk

import android.os.Looper
import com.garrilix.common.model.ConfigModel
import com.garrilix.common.network.NetworkRequest
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Test helper: the server stand-in with fresh state, the app pointed at it, config and user loaded. */
object TestServer {

    fun start(): String {
        StubServer.reset()
        val url = StubServer.start()
        NetworkRequest.baseUrl = url
        var loaded = false
        ConfigModel.instance.load { loaded = true }
        // The config answer is delivered through the main looper, so start drains it. It returns
        // after 10 s even if nothing has loaded.
        idleUntil { loaded }
        return url
    }

    /** Runs the main looper until [done] holds ([timeoutMs] at most). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // Returns quietly on timeout, so callers assert afterwards.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The 5 ms sleep gives the server's threads time to answer between drains.
            Thread.sleep(5)
        }
    }
}
