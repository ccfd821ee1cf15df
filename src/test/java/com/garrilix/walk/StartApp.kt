/*
 * Starts the app the way a launcher would under Robolectric. It resets StubServer through
 * TestServer.start, builds the manifest's launcher activity, waits for it to start another
 * activity, and builds that one from the same intent. That second page is what gets printed and
 * captured, at the 360x640 dp xhdpi screen from @Config. Native graphics mode makes the PNG hold
 * real drawing.
 */
package com.garrilix.walk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: "start the app". Excluded from the normal test run (pom: surefire excludes);
 * run with  mvn -q test -Dtest=StartApp
 * Launches the manifest's launcher activity, follows it to the page it opens, prints that page's
 * visible texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("== server stand-in at ${TestServer.start()}")
        // getLaunchIntentForPackage finds the MAIN/LAUNCHER entry and returns null when there is
        // none, which the assertion turns into a clear failure.
        val launch: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch!!.component!!.className) as Class<out Activity>

        val launcher = Robolectric.buildActivity(cls, launch).setup().get()
        // Drains until the launcher records a start. idleUntil stops after 10 s, and if no start
        // was recorded by then, the next lines fail on the missing intent.
        TestServer.idleUntil { shadowOf(launcher).peekNextStartedActivity() != null }
        val page = shadowOf(launcher).nextStartedActivity
        println("== started ${cls.name} in ${app.javaClass.name}, it opened ${page.component!!.className}")
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(page.component!!.className) as Class<out Activity>, page).setup().get()
        // One more drain so work posted during setup has run before the texts and screenshot are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        Screens.visibleTexts(activity.window.decorView).forEach { println("TEXT: $it") }
        // At xhdpi, 2 px per dp, a full-screen decor view is 720x1280 px.
        val (file, bmp) = Screens.capture(activity.window.decorView, "start")
        println("SCREENSHOT: ${file.absolutePath} (${bmp.width}x${bmp.height})")
    }
}
