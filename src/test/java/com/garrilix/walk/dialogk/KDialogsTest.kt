/*
 * Shows the three K dialogs through XPopup on a running HomeActivity and drives their buttons.
 * setUp resets the server, installs the in-memory calendar and grants calendar permissions, since
 * two of the dialogs write the sign-in reminder that TaskDispatcher.isReminderOn reads back. Each
 * test collects what a dialog hands its caller and checks whether the dialog closed.
 */
package com.garrilix.walk.dialogk

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.model.UserModel
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestSignInData
import com.garrilix.walk.R
import com.garrilix.walk.CalendarTestProvider
import com.garrilix.walk.Screens
import com.garrilix.walk.TestServer
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.utils.TaskDispatcher
import com.garrilix.walk.widget.SmallTrackSwitch
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import unnamed.RequestCallback
import java.time.Duration

/** The three K dialogs as a home caller shows them. */
@RunWith(RobolectricTestRunner::class)
class KDialogsTest {

    private lateinit var controller: org.robolectric.android.controller.ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Before
    fun setUp() {
        TestServer.start()
        // A fresh provider is installed per test, so no reminder carries over.
        CalendarTestProvider.install()
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = controller.get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    @Test
    fun signInTaskDialogShowsTheWeekAndHandsTodaysGoldOn() {
        val signIn = StubServer.state.signIn
        val uid = StubServer.state.users.keys.single()
        // Two days signed, the last one yesterday, makes today day 3 of an unbroken run, so the
        // first two cells read 已领取.
        signIn.signedDays[uid] = 2
        signIn.lastSignDate[uid] = signIn.today.minusDays(1)
        var data: SignInDataHomeBean? = null
        NetworkRequest.from(this).requestSignInData(RequestCallback({ data = it }, { }))
        TestServer.idleUntil { data != null }
        val picked = mutableListOf<Float?>()
        var closed = 0
        val dialog = show(KNewSignInTaskDialog(activity, data!!, { picked += it.money }, { closed++ }))
        val texts = Screens.visibleTexts(dialog)
        assertEquals(2, texts.count { it == "已领取" })
        assertTrue("今天" in texts && "第7天" in texts)
        // Cell 6 is the seventh day, and its view type of 1 sets it apart from the other cells.
        assertEquals(1, dialog.findViewById<RecyclerView>(R.id.signInRv).adapter!!.getItemViewType(6))

        val switch = dialog.findViewById<SmallTrackSwitch>(R.id.reminder_sign_switch)
        // The switch turns on only once the calendar write has gone through, which reminderOn
        // confirms.
        switch.performClick()
        assertFalse("snaps back until the reminder is written", switch.isChecked)
        TestServer.idleUntil { reminderOn() }
        assertTrue(reminderOn())

        dialog.findViewById<View>(R.id.signInBtn).performClick()
        // The pick callback gets today's money, 0.5, and the dialog closes.
        assertEquals(listOf(0.5f), picked)
        assertFalse(dialog.isShow)
        // A second dialog tests closeIv, which calls the close callback once.
        show(KNewSignInTaskDialog(activity, data!!, { picked += it.money }, { closed++ })).findViewById<View>(R.id.closeIv).performClick()
        assertEquals(1, closed)
    }

    @Test
    fun txSuccessDialogOffersTheReminderThenContinues() {
        val codes = mutableListOf<Int>()
        // payType 2 with showCalendarRemind true gives the paid title, the amount and the reminder
        // offer.
        val result = Gson().fromJson("""{"payType":2,"money":"0.30","showCalendarRemind":true}""", WithdrawResult::class.java)
        val dialog = show(KNewTxSuccessDialog(activity, result) { codes += it })
        assertTrue(Screens.visibleTexts(dialog).containsAll(listOf("提现已到账", "+0.30", "提醒我明日签到")))
        assertTrue("bottom ad for a user who does not pay", dialog.findViewById<android.view.ViewGroup>(R.id.adContainerFly).childCount > 0)
        val button = dialog.findViewById<TextView>(R.id.submitBtnTv)
        // The first click writes the reminder and relabels the button 继续赚钱, without closing or
        // reporting. The second click reports 0 and closes.
        button.performClick()
        TestServer.idleUntil { reminderOn() }
        assertTrue(reminderOn())
        assertEquals("继续赚钱", button.text.toString())
        assertTrue(dialog.isShow && codes.isEmpty())
        button.performClick()
        assertEquals(listOf(0), codes)
        assertFalse(dialog.isShow)
    }

    @Test
    fun newUserRedPacketCountsDownAndClaimsByItselfOrCloses() {
        val codes = mutableListOf<Int>()
        val dialog = show(KNewUserRedPacketDialog(activity, UserModel.instance.getUserData()) { codes += it })
        // The new user's money from the loaded config, 1.50, shows with the 元 suffix.
        assertEquals("1.50元", dialog.findViewById<TextView>(R.id.coin_tv).text.toString())
        assertEquals("（4秒后自动发送奖励）", dialog.findViewById<TextView>(R.id.countDownTv).text.toString())
        // After 4 s of clock the dialog claims on its own, reporting 1 and closing. Closing it
        // earlier with closeTv reports 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf(1), codes)
        assertFalse(dialog.isShow)

        show(KNewUserRedPacketDialog(activity, UserModel.instance.getUserData()) { codes += it })
            .findViewById<View>(R.id.closeTv).performClick()
        assertEquals(listOf(1, 0), codes)
    }

    /**
     * Shows the popup on this activity and drains the looper so its views exist before the caller
     * looks them up.
     */
    private fun <T : BasePopupView> show(dialog: T): T {
        XPopup.Builder(activity).asCustom(dialog).show()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun reminderOn() = TaskDispatcher.instance.isReminderOn(activity)
}
