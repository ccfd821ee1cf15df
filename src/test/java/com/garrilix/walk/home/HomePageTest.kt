/*
 * Shared base for the home page tests. start() brings up TestServer before each test, openHome
 * builds HomeActivity through a kept controller and finds its single NewHomeStepFragment, and
 * close() tears that controller down. The helpers find views by their shown text and tap them, and
 * TestServer.idleUntil advances the main looper until a condition holds, so every step waits on
 * server answers the same way. openHome must run before any helper that reads page or activity,
 * since both are lateinit.
 */
package com.garrilix.walk.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.garrilix.common.model.ConfigModel
import com.garrilix.walk.TestServer
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.fragment.NewHomeStepFragment
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

/** Base of the home page tests: HomeActivity on its home tab against the server stand-in, closed after each test. */
abstract class HomePageTest {

    /**
     * Stays null until openHome runs, so close() does nothing in a test that never opened the
     * page.
     */
    private var controller: ActivityController<HomeActivity>? = null
    protected lateinit var activity: HomeActivity
    protected lateinit var page: NewHomeStepFragment

    @Before
    fun start() {
        TestServer.start()
    }

    /** A page left open would still take the EventBus events of later tests. */
    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    /** Opens the home page and waits until [ready]. */
    protected fun openHome(ready: () -> Boolean) {
        activity = Robolectric.buildActivity(HomeActivity::class.java).also { controller = it }.setup().get()
        // single() fails if the activity holds no step fragment or more than one.
        page = activity.supportFragmentManager.fragments.filterIsInstance<NewHomeStepFragment>().single()
        // Runs one second of main looper time so that posts made at startup run before the wait on
        // server data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestServer.idleUntil(done = ready)
    }

    /** 打开首页，等数据到齐，点掉新手引导 */
    protected fun openPastGuide() {
        // Both the step text and more than eleven buttons must be drawn before the guide is
        // tapped, so the page's data has arrived.
        openHome { texts(page.requireView()).any { it.startsWith("今日步数") } && buttons().size > 11 }
        click(page.requireView(), "新手引导")
    }

    /** Waits for the home page's dialog [T]. */
    protected inline fun <reified T : androidx.fragment.app.Fragment> await(): T {
        // The wait comes first and single() second, so two dialogs of the same type at that moment
        // fail the test.
        TestServer.idleUntil { page.childFragmentManager.fragments.any { it is T } }
        return page.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** Loads the config again after a test changed the server's. */
    protected fun reloadConfig() {
        var loaded = false
        // The load callback sets the flag, and idleUntil keeps running the looper until that has
        // happened.
        ConfigModel.instance.load { loaded = true }
        TestServer.idleUntil { loaded }
    }

    /**
     * Reads the first user of the server's map on every access, so changes the app makes are seen
     * at once.
     */
    protected val user get() = StubServer.state.users.values.first()

    /** The shown texts under [view]. */
    protected fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    protected fun buttons(): List<Button> {
        // Unlike texts, this also returns hidden buttons.
        fun walk(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(page.requireView())
    }

    /** Taps the step view's button [label]. */
    protected fun tap(label: String) = buttons().first { it.text.toString() == label }.performClick()

    protected fun popupTexts() = texts(activity.window.decorView)

    /** Taps the topmost shown text under [root] that starts with [label]. */
    protected fun click(root: View, label: String) {
        // Children are searched from last to first, so the topmost match wins. Hidden subtrees are
        // skipped, and the label matches as a prefix.
        fun find(v: View): View? = if (!v.isShown) null else if (v is ViewGroup) (v.childCount - 1 downTo 0).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else v.takeIf { it is TextView && it.text.startsWith(label) }
        // The tree is searched again for the click, so the view must still be there once the wait
        // ends.
        TestServer.idleUntil { find(root) != null }
        find(root)!!.performClick()
    }
}
