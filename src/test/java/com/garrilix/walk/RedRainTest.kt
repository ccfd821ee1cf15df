/*
 * Drives the red-envelope rain feature against StubServer under Robolectric, from the home entry
 * through the lobby, the rain and the reward videos. The Choreographer is paused in every test, so
 * animation frames run only when idleFor advances the main looper clock. waitUntil mixes such
 * frames with short real sleeps. Every activity built is recorded in opened and torn down in
 * reverse. Tests reach views through each fragment's mDatabind.
 */
package com.garrilix.walk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrilix.common.model.AdSwitchModel
import com.garrilix.common.model.ConfigModel
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.plays.activity.RedEnvelopesActivity
import com.garrilix.walk.redenveloprain.fragment.RedEnvelopRainFallingFragment
import com.garrilix.walk.redenveloprain.fragment.RedHomeFragment
import com.garrilix.walk.redenveloprain.viewmodel.RedEnvelopRainFallingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RedRainTest {

    @Before
    fun setUp() {
        // The falling packets animate: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        TestServer.start()
    }

    /**
     * Controllers are kept in build order. Reversing them destroys the rain page before the lobby,
     * and the lobby before home.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        opened.asReversed().forEach { it.pause().stop().destroy() }
        // The ad switches are shared across tests, so clearing them keeps one test's banner
        // setting from reaching the next.
        AdSwitchModel.switches.clear()
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Advances the paused main looper's clock by ms, running every task and frame that falls due
     * in that span.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Frame by frame until [done] (the server answers on its own threads). */
    private fun waitUntil(done: () -> Boolean) {
        // Gives up after 5 s of wall time without failing, leaving the caller's next assertion to
        // report what did not arrive.
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            // 16 ms is one frame at 60 Hz.
            idleFor(16)
            Thread.sleep(5)
        }
    }

    /** The last shown TextView with [text]: the topmost layer's. */
    private fun findText(root: View, text: String): TextView? {
        // A hidden view ends the search for its whole subtree.
        if (!root.isShown) return null
        if (root is ViewGroup) for (i in root.childCount - 1 downTo 0) findText(root.getChildAt(i), text)?.let { return it }
        return if (root is TextView && root.text.toString() == text) root else null
    }

    /** The red-rain page that the home's 红包雨 entry opens, once the server's info shows. */
    private fun openLobby(): Pair<RedEnvelopesActivity, RedHomeFragment> {
        // Home is set up first. Clicking its 红包雨 entry only records a start intent, which is then
        // built into the real page.
        val home = Robolectric.buildActivity(HomeActivity::class.java).also { opened += it }.setup().get()
        findText(home.window.decorView, "红包雨")!!.performClick()
        // Building from nextStartedActivity hands the page the exact intent the home page sent.
        val page = Robolectric.buildActivity(RedEnvelopesActivity::class.java, shadowOf(home).nextStartedActivity).also { opened += it }.setup().get()
        // single() fails if the page hosts no lobby fragment or more than one.
        val lobby = page.supportFragmentManager.fragments.filterIsInstance<RedHomeFragment>().single()
        // The remaining-times text stays empty until the server's info arrives, so it marks the
        // lobby as loaded.
        waitUntil { lobby.mDatabind.tvRemainTimes.text.isNotEmpty() }
        return page to lobby
    }

    /** Watches the stand-in reward video to the end. */
    private fun watchVideo(activity: Activity) {
        // Waits for a 关闭 button on this activity's window and clicks it, which these tests treat
        // as finishing the video.
        waitUntil { findText(activity.window.decorView, "关闭") != null }
        findText(activity.window.decorView, "关闭")!!.performClick()
    }

    @Test
    fun lobbyShowsTheServersChancesAndInvitesToTheRain() {
        val (page, lobby) = openLobby()
        // The reset server grants 3 chances.
        assertEquals("剩余3次机会", lobby.mDatabind.tvRemainTimes.text.toString())
        assertTrue(lobby.mDatabind.imgRedRain.isEnabled)
        assertEquals("今日还可领取3次", lobby.mDatabind.tvTaskContent.text.toString())
        assertEquals(View.VISIBLE, lobby.mDatabind.flBannerAd.visibility)
        // Runs 200 ms of frames before looking for 立即开始, which findText only finds once it is
        // shown.
        idleFor(200)
        findText(page.window.decorView, "立即开始")!!.performClick()
        // The rain opens for a result, hosted in BaseReplaceFragmentActivity.
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(page).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun aFinishedVideoAddsChances() {
        val (page, lobby) = openLobby()
        lobby.mDatabind.btnRewardVideo.performClick()
        watchVideo(page)
        // One finished video raises the chances from 3 to 5, matching the 2 in the toast.
        waitUntil { lobby.mDatabind.tvRemainTimes.text.toString() == "剩余5次机会" }
        assertEquals("剩余5次机会", lobby.mDatabind.tvRemainTimes.text.toString())
        assertEquals("恭喜获得红包雨机会2次！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRainClaimsTheTappedPackets() {
        val (page, lobby) = openLobby()
        lobby.mDatabind.imgRedRain.performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        // The rain is built from the intent the lobby sent, so its fragment gets the lobby's
        // arguments.
        val rainActivity = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, started.intent).also { opened += it }.setup().get()
        val rain = rainActivity.supportFragmentManager.fragments.filterIsInstance<RedEnvelopRainFallingFragment>().single()
        // Packets are added to flRain as frames run, so the test waits for the first one.
        waitUntil { rain.mDatabind.flRain.childCount > 0 }
        // Runs one more second of frames before clicking.
        idleFor(1000)
        // Two clicks on child 0 count as two packets.
        repeat(2) { rain.mDatabind.flRain.getChildAt(0).performClick() }
        assertEquals("已抢2个红包", rain.mDatabind.tvRedNum.text.toString())

        // Ten seconds of clock outlast the rain. Afterwards the result shows the count and flRain
        // is empty.
        idleFor(10_000)
        assertEquals("抢到2个红包", rain.mDatabind.tvResult.text.toString())
        assertEquals(0, rain.mDatabind.flRain.childCount)
        // Claiming plays a video. After it, the server adds 20 gold and counts the day's rain task
        // as 1 of 3.
        rain.mDatabind.btnClaim.performClick()
        watchVideo(rainActivity)
        waitUntil { rain.mDatabind.tvDailyTask.text.isNotEmpty() }
        assertEquals("恭喜获得20金币", rain.mDatabind.tvResult.text.toString())
        assertEquals("今日红包雨任务 1/3", rain.mDatabind.tvDailyTask.text.toString())
        assertEquals(20, StubServer.state.users.values.single().gold)

        // btnFinish sets RESULT_OK. receiveResult then hands that result to the lobby, which ends
        // up showing 2 chances, one fewer than the 3 it started with.
        rain.mDatabind.btnFinish.performClick()
        val result = shadowOf(rainActivity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(page).receiveResult(started.intent, result.resultCode, result.resultIntent)
        waitUntil { lobby.mDatabind.tvRemainTimes.text.toString() == "剩余2次机会" }
        assertEquals("剩余2次机会", lobby.mDatabind.tvRemainTimes.text.toString())
    }

    @Test
    fun aRefusedDoubleShowsWhyAndCanBeTappedAgain() {
        val (page, lobby) = openLobby()
        lobby.mDatabind.imgRedRain.performClick()
        val rainActivity = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(page).nextStartedActivityForResult.intent)
            .also { opened += it }.setup().get()
        val rain = rainActivity.supportFragmentManager.fragments.filterIsInstance<RedEnvelopRainFallingFragment>().single()
        waitUntil { rain.mDatabind.flRain.childCount > 0 }
        rain.mDatabind.flRain.getChildAt(0).performClick()
        idleFor(10_000)
        rain.mDatabind.btnClaim.performClick()
        watchVideo(rainActivity)
        waitUntil { rain.mDatabind.btnDouble.isShown }
        // The server's only award is marked doubled before the double video, so that request is
        // refused. The wait below is for the button to be enabled again for a retry.
        StubServer.state.ads.awards.values.single().doubled = true
        rain.mDatabind.btnDouble.performClick()
        watchVideo(rainActivity)
        waitUntil { rain.mDatabind.btnDouble.isEnabled }
        assertEquals("奖励已翻倍", ShadowToast.getTextOfLatestToast())
        assertTrue(rain.mDatabind.btnDouble.isShown && rain.mDatabind.btnDouble.isEnabled)
    }

    @Test
    fun theServerConfigTurnsTheLobbyBannerOff() {
        // ad_xxl is switched off on the server and the config reloaded before the lobby opens. As
        // a result, the banner container starts gone and empty.
        StubServer.state.config.adSwitch["ad_xxl"] = 0
        var loaded = false
        ConfigModel.instance.load { loaded = true }
        waitUntil { loaded }
        val (_, lobby) = openLobby()
        assertEquals(View.GONE, lobby.mDatabind.flBannerAd.visibility)
        assertEquals(0, lobby.mDatabind.flBannerAd.childCount)
    }

    @Test
    fun theCountDownTicksEachSecondThenEnds() {
        // Runs the ViewModel with no UI. Five seconds of clock from 3 yield 3, 2, 1 and then -1;
        // no 0 is ever emitted.
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[RedEnvelopRainFallingViewModel::class.java]
        val seen = mutableListOf<Long>()
        viewModel.countDownLiveData.observeForever { seen += it }
        viewModel.setCountDown(3)
        viewModel.startCountDown()
        idleFor(5_000)
        assertEquals(listOf(3L, 2L, 1L, -1L), seen)
        // Clearing the store ends the ViewModel once the test is done.
        store.clear()
    }
}
