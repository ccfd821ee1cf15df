/*
 * Checks NetworkRequest against StubServer. TestServer.start points the client at a freshly reset
 * server with one guest user and loads config before each test. The tests cover the user and
 * config loaded at start, success and failure callbacks running on the main looper thread, and a
 * request tied to a ViewModel delivering nothing once that ViewModel is cleared.
 */
package com.garrilix.walk

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.model.ConfigModel
import com.garrilix.common.network.NetworkRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.RequestCallback
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class NetworkRequestTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    @Test
    fun startLoadsTheConfigAndGuestUserFromTheServer() {
        // The reset server holds exactly one user, and UserManager must report its uid and
        // nickname after start.
        val user = StubServer.state.users.values.single()
        assertEquals(user.uid, UserManager.getInstance().getUserId())
        assertEquals(user.nickname, UserManager.getInstance().getDisplayName())
        assertFalse("nobody pays by default", ConfigModel.config.userData.isIs_vip)
        assertEquals("1.50", ConfigModel.config.userData.new_money_text)
    }

    @Test
    fun answerReachesTheCallbackOnTheMainThread() {
        // The user is changed after start, so a true vip flag can only come from this new request,
        // not from the config loaded in setUp.
        StubServer.state.users.values.single().vip = true
        var thread: Thread? = null
        var answer: AppConfigBean? = null
        NetworkRequest.from(this).request("api/app/config", mapOf("device_id" to "d1"),
            RequestCallback<AppConfigBean>({ thread = Thread.currentThread(); answer = it }, {}))
        TestServer.idleUntil { answer != null }
        // The callback ran on the main thread, the one idleUntil drains.
        assertSame(Looper.getMainLooper().thread, thread)
        assertEquals(true, answer?.userData?.isIs_vip)
    }

    @Test
    fun failureReachesTheFailCallbackOnTheMainThread() {
        var thread: Thread? = null
        var failure: String? = null
        NetworkRequest.from(this).request("api/no/such/path", emptyMap(),
            RequestCallback<AppConfigBean>({ failure = "success" }, { thread = Thread.currentThread(); failure = it }))
        TestServer.idleUntil { failure != null }
        assertSame(Looper.getMainLooper().thread, thread)
        // An unknown path reaches the fail callback as this fixed user-facing message.
        assertEquals("网络异常，请稍后重试", failure)
    }

    class OwnerViewModel : ViewModel()

    @Test
    fun nothingIsDeliveredAfterTheViewModelIsCleared() {
        val store = ViewModelStore()
        /**
         * A plain ViewModel held in its own store, so the test can clear it on demand.
         */
        val owner = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[OwnerViewModel::class.java]
        var delivered: String? = null
        NetworkRequest.from(owner).request("api/app/config", emptyMap(),
            RequestCallback<AppConfigBean>({ delivered = "ok" }, { delivered = it }))
        /**
         * The store is cleared right after the request is sent, before any looper drain could
         * deliver the answer.
         */
        store.clear()
        /**
         * done is always false, so this drains the looper for the full second, giving a late
         * answer time to arrive.
         */
        TestServer.idleUntil(1_000) { false }
        assertNull(delivered)
    }
}
