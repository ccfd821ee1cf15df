/*
 * Opens the wallet, the red-rain lobby and the challenge quiz as real pages on top of the home set
 * up by HomePageTest. It checks their back buttons, the wallet rules link and the quiz's
 * level-pass dialog. page taps a home entry and builds whatever activity that tap started. Every
 * built controller goes into opened, so closePages tears it down after each test. Waits go through
 * TestServer.idleUntil because page contents come from server answers.
 */
package com.garrilix.answer

import android.view.View
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.TestServer
import com.garrilix.walk.home.HomePageTest
import com.garrilix.walk.plays.activity.RedEnvelopesActivity
import com.garrilix.walk.redenveloprain.fragment.RedHomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** The wallet and the red-rain lobby as pages of the home's entries; the challenge page's back and level pass. */
@RunWith(RobolectricTestRunner::class)
class WalletPagesTest : HomePageTest() {

    /**
     * Build order matters, because the lobby test removes index 1, the second page opened.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closePages() = opened.forEach { it.pause().stop().destroy() }

    /** Taps the home's entry [label] and opens the page it started. */
    private fun <T : android.app.Activity> page(label: String, type: Class<T>): T {
        click(activity.window.decorView, label)
        // Building from the started intent gives the page the same extras the home put on it.
        return Robolectric.buildActivity(type, shadowOf(activity).nextStartedActivity).also { opened += it }.setup().get()
    }

    private fun wallet(): Pair<BaseReplaceFragmentActivity, UserWalletFragment> {
        openHome { true }
        val page = page("钱包", BaseReplaceFragmentActivity::class.java)
        val wallet = page.supportFragmentManager.fragments.filterIsInstance<UserWalletFragment>().single()
        // An empty money text means the wallet's load has not answered yet.
        TestServer.idleUntil { wallet.mDatabind.tvMoney.text.isNotEmpty() }
        return page to wallet
    }

    private fun quiz() = Robolectric.buildActivity(AnswerQYActivity::class.java).also { opened += it }.setup().get()

    private fun <T : View> shown(on: android.app.Activity, id: Int): T {
        // Dialog views attach only after server answers, so this waits until the id is in the
        // window before it returns the view.
        TestServer.idleUntil { on.window.decorView.findViewById<View>(id) != null }
        return on.window.decorView.findViewById(id)
    }

    @Test
    fun backFromTheWalletAndTheLobbyLandsOnTheHome() {
        // Sets this ad switch on the server and reloads the config, so the home picks it up before
        // any page opens.
        StubServer.state.config.adSwitches["cddn_ad_cxshbyymfhsy"] = 2
        reloadConfig()
        val (walletPage, wallet) = wallet()
        wallet.mDatabind.ivBack.performClick()
        assertTrue(walletPage.isFinishing)

        val lobby = page("红包雨", RedEnvelopesActivity::class.java)
        lobby.supportFragmentManager.fragments.filterIsInstance<RedHomeFragment>().single().mDatabind.titleBar.performClick()
        assertTrue(lobby.isFinishing)
        // Index 1 is the lobby; destroying it here, rather than in closePages, lets the home react
        // to the lobby closing within the test.
        opened.removeAt(1).pause().stop().destroy()
        // 离开红包雨页，首页展示插屏（先是充电提示）
        TestServer.idleUntil { "我知道了" in popupTexts() }
        // The notice is checked again after the wait, so a wait that ended at its limit still
        // fails the test.
        assertTrue("我知道了" in popupTexts())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun walletRulesOpenTheServersPage() {
        val (walletPage, wallet) = wallet()
        val list = wallet.mDatabind.rvWithdrawTask
        // Measure and layout bind the rows, so tier 2's holder exists before its button is
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 720, list.measuredHeight)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.stv_status_btn).performClick()
        click(walletPage.window.decorView, "活动规则")
        // The rules link opens a web page with the URL the server supplies, here about:blank.
        assertEquals("about:blank", shadowOf(walletPage).nextStartedActivity.getStringExtra("web_url"))
    }

    @Test
    fun backAsksTheServerAndOnlyFinishLeaves() {
        val quiz = quiz()
        // Back does not leave at once; it shows a dialog whose title comes from the server and
        // ends with the level-1 red packet text.
        quiz.onBackPressed()
        assertTrue(shown<TextView>(quiz, R.id.titleTv).text.endsWith("可领取第1关红包"))
        shown<View>(quiz, R.id.openNotifyIv).performClick()
        // The notify button keeps the quiz open.
        assertFalse(quiz.isFinishing)
        quiz.onBackPressed()
        shown<View>(quiz, R.id.cancelBtnTv).performClick()
        // Only the cancel button finishes the quiz.
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun aPassedLevelShowsTheServersRedPacket() {
        // The 1.5 balance is expected back in the dialog formatted as 1.50.
        user.money = 1.5
        val quiz = quiz()
        click(quiz.window.decorView, "闯过本关")
        assertEquals("第1关红包", shown<TextView>(quiz, R.id.levelTxTv).text.toString())
        assertEquals("账户余额：1.50元", shown<TextView>(quiz, R.id.userRedTv).text.toString())
        assertEquals("恭喜获得100金币", shown<TextView>(quiz, R.id.moneyTv).text.toString())
        // Passing the level credits the user 100 gold on the server.
        assertEquals(100, user.gold)
        shown<View>(quiz, R.id.submitTv).performClick()
        // Submitting the red-packet dialog leaves the quiz running.
        assertFalse(quiz.isFinishing)
    }
}
