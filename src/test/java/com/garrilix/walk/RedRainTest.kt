package com.garrilix.walk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.redenveloprain.fragment.RedEnvelopRainFallingFragment
import com.garrilix.walk.redenveloprain.fragment.RedHomeFragment
import com.garrilix.walk.redenveloprain.viewmodel.RedEnvelopRainFallingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RedRainTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The red-rain tab of the app's home, once the server's info shows. */
    private fun openLobby(): Pair<HomeActivity, RedHomeFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        findText(home.window.decorView, "红包雨")!!.performClick()
        val lobby = home.supportFragmentManager.fragments.filterIsInstance<RedHomeFragment>().single()
        TestServer.idleUntil { lobby.mDatabind.tvRemainTimes.text.isNotEmpty() }
        return home to lobby
    }

    /** Watches the stand-in reward video to the end. */
    private fun watchVideo(activity: Activity) {
        TestServer.idleUntil { findText(activity.window.decorView, "关闭") != null }
        findText(activity.window.decorView, "关闭")!!.performClick()
    }

    @Test
    fun lobbyShowsTheServersChancesAndInvitesToTheRain() {
        val (home, lobby) = openLobby()
        assertEquals("剩余3次机会", lobby.mDatabind.tvRemainTimes.text.toString())
        assertTrue(lobby.mDatabind.imgRedRain.isEnabled)
        assertEquals("今日还可领取3次", lobby.mDatabind.tvTaskContent.text.toString())
        idleFor(200)
        findText(home.window.decorView, "立即开始")!!.performClick()
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(home).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun aFinishedVideoAddsChances() {
        val (home, lobby) = openLobby()
        lobby.mDatabind.btnRewardVideo.performClick()
        watchVideo(home)
        TestServer.idleUntil { lobby.mDatabind.tvRemainTimes.text.toString() == "剩余5次机会" }
        assertEquals("剩余5次机会", lobby.mDatabind.tvRemainTimes.text.toString())
        assertEquals("恭喜获得红包雨机会2次！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRainClaimsTheTappedPackets() {
        val (home, lobby) = openLobby()
        lobby.mDatabind.imgRedRain.performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        val rainActivity = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, started.intent).setup().get()
        val rain = rainActivity.supportFragmentManager.fragments.filterIsInstance<RedEnvelopRainFallingFragment>().single()
        TestServer.idleUntil { rain.mDatabind.flRain.childCount > 0 }
        idleFor(1000)
        repeat(2) { rain.mDatabind.flRain.getChildAt(0).performClick() }
        assertEquals("已抢2个红包", rain.mDatabind.tvRedNum.text.toString())

        idleFor(10_000)
        assertEquals("抢到2个红包", rain.mDatabind.tvResult.text.toString())
        assertEquals(0, rain.mDatabind.flRain.childCount)
        rain.mDatabind.btnClaim.performClick()
        watchVideo(rainActivity)
        TestServer.idleUntil { rain.mDatabind.tvDailyTask.text.isNotEmpty() }
        assertEquals("恭喜获得20金币", rain.mDatabind.tvResult.text.toString())
        assertEquals("今日红包雨任务 1/3", rain.mDatabind.tvDailyTask.text.toString())
        assertEquals(20, StubServer.state.users.values.single().gold)

        rain.mDatabind.btnFinish.performClick()
        val result = shadowOf(rainActivity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(home).receiveResult(started.intent, result.resultCode, result.resultIntent)
        TestServer.idleUntil { lobby.mDatabind.tvRemainTimes.text.toString() == "剩余2次机会" }
        assertEquals("剩余2次机会", lobby.mDatabind.tvRemainTimes.text.toString())
    }

    @Test
    fun theCountDownTicksEachSecondThenEnds() {
        val viewModel = RedEnvelopRainFallingViewModel()
        val seen = mutableListOf<Long>()
        viewModel.countDownLiveData.observeForever { seen += it }
        viewModel.setCountDown(3)
        viewModel.startCountDown()
        idleFor(5_000)
        assertEquals(listOf(3L, 2L, 1L, -1L), seen)
    }
}
