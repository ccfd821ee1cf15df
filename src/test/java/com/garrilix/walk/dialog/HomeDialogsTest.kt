/*
 * Exercises the home dialogs on a bare FragmentActivity. It covers the countdown dialog, the
 * withdraw guide and method picker, the gold reward dialog reporting through EventBus, and
 * HomeRtaWithdrawDialog against StubServer. Dialogs are shown through the fragment manager and
 * clicked by view id, with the main looper drained between steps so transactions and callbacks
 * complete.
 */
package com.garrilix.walk.dialog

import android.os.Looper
import android.widget.TextView
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.garrilix.common.bean.walk.GoldCloseEvent
import com.garrilix.walk.R
import com.garrilix.walk.TestServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import unnamed.CountDownListener
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeDialogsTest {

    /**
     * This is a field, and JUnit makes a new test-class instance for each test, so every test gets
     * a fresh resumed activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fm = activity.supportFragmentManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * requireView throws until the dialog's view exists, so callers drain the looper after show.
     */
    private fun click(dialog: BaseDialogFragment, id: Int) = dialog.requireView().findViewById<TextView>(id).performClick()

    @Test
    fun countDownShowsTheTimeLeftAndClosesWhenItEnds() {
        val dialog = CountDownDialogFragment.newInstance()
        var dismissed = 0
        dialog.setOnDismissListener { dismissed++ }
        dialog.setListener(object : CountDownListener {
            override fun showInnerSplash() {}
        })
        // 61 000 ms shows as 01:01. After 30 s of clock it reads 00:31, and 32 s more pass zero,
        // so the dialog closes itself and fires the dismiss listener once.
        dialog.showDialog(fm, "CountDown", 61_000, "step")
        idle()
        assertEquals("01:01", dialog.requireView().findViewById<TextView>(R.id.hdAmountTv).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("00:31", dialog.requireView().findViewById<TextView>(R.id.hdAmountTv).text.toString())
        assertTrue(dialog.isShowingDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32))
        assertFalse(dialog.isShowingDialog())
        assertEquals(1, dismissed)
    }

    @Test
    fun choicesAreReturned() {
        val guideResults = mutableListOf<Int>()
        val guide = TxGuideDialogFragment.newInstance()
        guide.show(fm, "TxGuide")
        guide.setOnResultListener { guideResults += it }
        idle()
        click(guide, R.id.hdConfirmTv)
        idle()
        // Confirm hands back 1 and closes the guide.
        assertEquals(listOf(1), guideResults)
        assertFalse(guide.isShowing())

        // 选了方式后仍开着，等提现前的检查都过了由首页关闭
        val picks = mutableListOf<Int>()
        val select = WithdrawSelectDialogFragment.newInstance()
        select.setOnSelectListener { picks += it }
        select.showDialog(fm, null)
        idle()
        click(select, R.id.hdCancelTv)
        click(select, R.id.hdConfirmTv)
        // Cancel and confirm report 1 and 0, in click order.
        assertEquals(listOf(1, 0), picks)
        assertTrue(select.isShowing())
    }

    /**
     * Records each GoldCloseEvent's type and whether the reward was taken.
     */
    class CloseEvents {
        val events = mutableListOf<Pair<String?, Boolean>>()

        @Subscribe
        fun onClose(event: GoldCloseEvent) {
            events += event.getType() to event.getResult()
        }
    }

    @Test
    fun goldDialogReportsWhetherTheRewardWasTakenThenMovesTheQueueOn() {
        val closes = CloseEvents()
        // Unregistered in finally so a failed assertion does not leave this subscriber on the
        // default bus for later tests.
        EventBus.getDefault().register(closes)
        try {
            var dismissed = 0
            for (take in listOf(true, false)) {
                val dialog = ShowGoldDialogFragment.newInstance()
                // "88" shows as "+88 金币", and the 金币领取 title comes back as the event's type.
                dialog.setGold("88", 1, false, "金币领取", "")
                dialog.setOnDismissListener { dismissed++ }
                dialog.show(fm, "Gold")
                // isShowing is already true before the looper runs the show transaction.
                assertTrue(dialog.isShowing())
                idle()
                assertEquals("+88 金币", dialog.requireView().findViewById<TextView>(R.id.hdAmountTv).text.toString())
                // Confirm reports true and close reports false, one of each across the two rounds.
                click(dialog, if (take) R.id.hdConfirmTv else R.id.hdCloseTv)
                idle()
                assertFalse(dialog.isShowing())
            }
            assertEquals(listOf("金币领取" to true, "金币领取" to false), closes.events)
            assertEquals(2, dismissed)
        } finally {
            EventBus.getDefault().unregister(closes)
        }
    }

    @Test
    fun rtaWithdrawalHandsOnThePaidMoneyOrNothing() {
        // Only this test needs the server. It starts the server with the RTA target flag on and
        // the user bound.
        TestServer.start()
        StubServer.state.config.rtaTarget = true
        StubServer.state.users.values.single().bindAli = true
        val paid = mutableListOf<String>()
        for (i in 1..2) {
            HomeRtaWithdrawDialog.showDialog(activity, false, { paid += it }, {})
            val decor = activity.window.decorView as ViewGroup
            // The popup attaches as the decor view's last child, which is how it is found here.
            val popup = decor.getChildAt(decor.childCount - 1) as HomeRtaWithdrawDialog
            popup.findViewById<TextView>(R.id.hdConfirmTv).performClick()
            // Each round waits for its own entry in paid. The popup has closed by then, whether
            // money or an empty string came back.
            TestServer.idleUntil { paid.size == i }
            assertFalse(popup.isShow)
        }
        // 每个用户只能提一次
        assertEquals(listOf("1.00", ""), paid)
    }
}
