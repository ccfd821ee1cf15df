/*
 * Drives the feed and interstitial ad presenters inside a Robolectric activity. It checks what
 * they add to the view tree, what they report to the server state in StubServer, and which
 * ShowCallback methods they fire. Each test builds its own activity and container. The feed test
 * starts TestServer first so its reports reach StubServer.state.ads.reports. The after hook clears
 * AdSwitchModel.switches, so a switch turned off in one test does not hide ads in the next.
 */
package com.garrilix.ad

import android.view.View
import android.widget.FrameLayout
import com.garrilix.ad.AdTestSupport.activity
import com.garrilix.ad.AdTestSupport.find
import com.garrilix.ad.AdTestSupport.idle
import com.garrilix.ad.AdTestSupport.tap
import com.garrilix.ad.msdk.presenter.FeedAdViewPresenter
import com.garrilix.ad.msdk.presenter.InterstitialFullAdPresenter
import com.garrilix.common.model.AdSwitchModel
import com.garrilix.walk.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.ShowCallback

@RunWith(RobolectricTestRunner::class)
class AdPresentersTest {

    @After
    fun switchesBack() = AdSwitchModel.switches.clear()

    @Test
    fun feedAdFillsTheContainerReportsAndDislikeEmptiesIt() {
        TestServer.start()
        val activity = activity()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        FeedAdViewPresenter(activity, "").showFeedAd(container, activity, "测试弹窗")
        // The presenter posts its view through the main looper, so the container stays empty until
        // the looper is idled.
        idle()
        assertEquals(1, container.childCount)
        val reports = StubServer.state.ads.reports
        // Reports arrive over the network asynchronously, so the test waits on the list size
        // rather than idling once; this first entry comes from the show.
        TestServer.idleUntil { reports.size == 1 }
        tap(activity, "广告 · feed_default")
        TestServer.idleUntil { reports.size == 2 }
        // The first report arrived after the show and the second after the tap, so this order ties
        // action_type 1 to the show and 2 to the click.
        assertEquals(listOf("1", "2"), reports.map { it["action_type"] })
        // The show report carries the ad kind, the module label passed to showFeedAd, and the
        // channel label.
        assertEquals(listOf("信息流", "测试弹窗", "穿山甲"), reports[0].let { listOf(it["ad_type"], it["module_type"], it["channel"]) })

        tap(activity, "不感兴趣")
        // Choosing the dislike entry removes the ad view and leaves the container empty.
        assertEquals(0, container.childCount)

        // a second show replaces the first ad, which is destroyed and reports nothing more
        val presenter = FeedAdViewPresenter(activity, "")
        presenter.showFeedAd(container, activity, "测试弹窗")
        idle()
        val first = find(container, "广告 · feed_default")!!
        presenter.showFeedAd(container, activity, "测试弹窗")
        idle()
        // Two more shows mean two more show reports, taking the total from 2 to 4.
        TestServer.idleUntil { reports.size == 4 }
        first.performClick()
        // Gives a late report from the replaced first view up to 1000 ms to arrive before the
        // count is checked.
        TestServer.idleUntil(1000) { reports.size > 4 }
        assertEquals(4, reports.size)
    }

    @Test
    fun feedAdSwitchedOffHidesTheContainer() {
        val activity = activity()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // A 0 under KEY_XXL turns feed ads off; the after hook removes the entry again.
        AdSwitchModel.switches[AdSwitchModel.KEY_XXL] = 0
        FeedAdViewPresenter(activity, "").showFeedAd(container, activity, "测试弹窗")
        idle()
        assertEquals(View.GONE, container.visibility)
        assertEquals(0, container.childCount)
    }

    @Test
    fun interstitialShowsThenReportsCloseOrSkip() {
        val activity = activity()
        val calls = mutableListOf<String>()
        val callback = object : ShowCallback {
            override fun onAdShow() { calls += "show" }
            override fun onAdClose(ecpm: String) { calls += "close:$ecpm" }
            override fun onAdSkip() { calls += "skip" }
        }
        // The lambda is asked for the ad code on each load, which is what lets the failing
        // presenter below change its code between calls.
        val presenter = InterstitialFullAdPresenter(activity) { "inter_1" }
        presenter.showFullScreenVideoWithCallback("首页插屏", callback, activity)
        idle()
        assertNotNull(find(activity.window.decorView, "全屏视频广告 · inter_1"))
        tap(activity, "关闭")
        // Close follows show and passes the ecpm string, which is 0 here.
        assertEquals(listOf("show", "close:0"), calls)

        calls.clear()
        presenter.showFullScreenVideoWithCallback("首页插屏", callback, activity)
        idle()
        tap(activity, "跳过")
        // A skip still ends in a close, so three callbacks arrive in this order.
        assertEquals(listOf("show", "skip", "close:0"), calls)

        // no ad can be loaded: the caller hears a skip once the reloads give up, and no show is left pending
        calls.clear()
        var code = ""
        // code starts empty, so every load this presenter tries fails.
        val failing = InterstitialFullAdPresenter(activity) { code }
        failing.showFullScreenVideoWithCallback("首页插屏", callback, activity)
        idle()
        // Only skip is heard, with no show and no close, because no ad ever appeared.
        assertEquals(listOf("skip"), calls)
        code = "inter_2"
        // With a valid code a request can now succeed; the check below shows the earlier failed
        // show did not stay queued and display this ad.
        failing.requestAd()
        idle()
        assertNull(find(activity.window.decorView, "全屏视频广告 · inter_2"))
    }
}
