/*
 * Drives the home page's sign-in dialog and random-withdraw dialog end to end against StubServer,
 * with a real HomeActivity under Robolectric. setUp resets the server through TestServer.start and
 * installs the in-memory calendar. It then wires SignInHelper and HomeRandomTxHelper to the
 * activity after create and before start. Each test taps through dialogs by their visible text,
 * collects the result codes each flow hands back, and checks the server state the flow left
 * behind. tearDown undoes the bus registrations and the static failing flags so nothing carries
 * into the next test.
 */
package com.garrilix.cddn

import android.Manifest
import android.os.Looper
import android.view.View
import com.garrilix.cddn.signin.SignInHelper
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestSignInData
import com.garrilix.walk.CalendarTestProvider
import com.garrilix.walk.R
import com.garrilix.walk.Screens
import com.garrilix.walk.TestServer
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.presenter.HomeRandomTxHelper
import com.garrilix.walk.utils.TaskDispatcher
import com.google.gson.Gson
import com.netease.nis.captcha.Captcha
import com.netease.nis.quicklogin.QuickLogin
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.User
import stubserver.Wallet
import stubserver.WalletRoutes
import unnamed.RequestCallback

/** The sign-in and random-withdraw flows as the home page starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {

    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity
    private lateinit var user: User
    /**
     * Every flow callback appends its code here, and tests compare the whole sequence; for
     * example, [2, 1] after a paid sign-in followed by tapping the reminder.
     */
    private val results = mutableListOf<Int>()

    @Before
    fun setUp() {
        TestServer.start()
        CalendarTestProvider.install()
        // single() fails setup unless the reset server holds exactly one user. The tests change
        // this same object, for example its bindAli flag, to steer the flows.
        user = StubServer.state.users.values.single()
        controller = Robolectric.buildActivity(HomeActivity::class.java).create()
        activity = controller.get()
        SignInHelper.getInstance().initPermission(activity, null)
        // Guarded because EventBus throws when a subscriber is registered twice. The helper is a
        // singleton that outlives each test, and tearDown unregisters it.
        if (!EventBus.getDefault().isRegistered(SignInHelper.getInstance())) EventBus.getDefault().register(SignInHelper.getInstance())
        HomeRandomTxHelper.getInstance().registerLaunchers(activity, null)
        // Runs the lifecycle on to visible so the helpers' dialogs have a window to attach to.
        controller.start().postCreate(null).resume().visible()
        // The flows read phone state and write the calendar reminder, so these permissions are
        // granted once the activity is up.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        // The singletons keep their registrations across tests, so each one is undone here.
        HomeRandomTxHelper.getInstance().unregisterBus()
        EventBus.getDefault().unregister(SignInHelper.getInstance())
        // These flags are static switches, so resetting them keeps one test's forced failures out
        // of the next.
        QuickLogin.failing = false
        Captcha.failing = false
    }

    @Test
    fun signInWatchesTheVideoWithdrawsTodayAndAddsTheReminder() {
        // The user is pre-bound and phone-verified on the server, so the sign-in goes straight to
        // payout without a bind or SMS step.
        user.bindAli = true
        wallet().phoneVerified = true
        SignInHelper.getInstance().showSignupDialog(activity, null, signInData()) { results += it }
        idle()
        activity.window.decorView.findViewById<View>(R.id.signInBtn).performClick()
        tap("看视频立即到账")
        tap("关闭")
        // The reminder offer appears only after the server has answered the withdrawal, so the
        // test waits on the screen rather than tapping at once.
        TestServer.idleUntil { "提醒我明日签到" in texts() }
        // Code 2 is already reported after the payout, before the reminder is tapped.
        assertEquals(listOf(2), results)
        tap("提醒我明日签到")
        TestServer.idleUntil { results.size == 2 }
        assertEquals(listOf(2, 1), results)
        assertEquals("已成功添加至日历", ShadowToast.getTextOfLatestToast())
        assertTrue(TaskDispatcher.instance.isReminderOn(activity))
        assertEquals(1, StubServer.state.signIn.signedDays[user.uid])
        assertEquals(0.3, StubServer.state.signIn.withdrawals.single().money, 0.0)

        // This is a second call on the same day, with fresh data from the server. It opens no
        // dialog, as the signInBtn lookup below shows.
        SignInHelper.getInstance().showSignupDialog(activity, null, signInData()) { }
        assertEquals(listOf(2, 1, 1), results)
        assertEquals("today is signed: no dialog", null, activity.window.decorView.findViewById<View>(R.id.signInBtn))
    }

    @Test
    fun randomWithdrawBindsAlipayChecksThePhoneAndCaptchaThenPays() {
        // phone = true and captcha = true ask for both checks. The user starts unbound, so the
        // path is video, bind, phone check, captcha, then payout.
        HomeRandomTxHelper.getInstance().showRandomTxDialog(activity, null, headerTask(phone = true, captcha = true)) { results += it }
        tap("看视频提现")
        tap("看视频立即到账")
        tap("关闭")
        tap("立即绑定")
        TestServer.idleUntil { "继续赚钱" in texts() }
        assertTrue(user.bindAli && wallet().phoneVerified && wallet().captchaPassed)
        assertEquals(listOf(2), results)
        // The recorded source joins the task's type and withdraw_id from headerTask, which gives
        // random:7.
        assertEquals("random:7", StubServer.state.signIn.withdrawals.single().source)
        assertTrue("看视频提现" !in texts())
        tap("继续赚钱")
        assertEquals(listOf(2, 1), results)
    }

    @Test
    fun withdrawRoundsEndWithOneWhenUnboundSmsCheckedAndRefusedOrCaptchaFails() {
        val helper = HomeRandomTxHelper.getInstance()
        // Round one: an unbound user declines to bind, and the round ends with 1.
        helper.showRandomTxDialog(activity, null, headerTask(phone = false, captcha = false)) { results += it }
        tap("看视频提现"); tap("看视频立即到账"); tap("关闭")
        tap("暂不绑定")
        assertEquals(listOf(1), results)

        user.bindAli = true
        // Round two: the one-tap phone check is forced to fail, so the flow falls back to the SMS
        // screen. The test posts a successful UserVerityEvent, but the server wallet is still
        // unverified, so nothing is paid and the round reports 1.
        QuickLogin.failing = true
        helper.showRandomTxDialog(activity, null, headerTask(phone = true, captcha = false)) { }
        tap("看视频提现"); tap("看视频立即到账"); tap("关闭")
        // The SMS screen is started as a separate activity, so the test waits for the recorded
        // start request rather than for its views.
        TestServer.idleUntil { shadowOf(activity.application).peekNextStartedActivity() != null }
        assertTrue(shadowOf(activity.application).nextStartedActivity.component!!.className.endsWith("MessageAuthActivity"))
        EventBus.getDefault().post(UserVerityEvent(true, ""))
        TestServer.idleUntil { results.size == 2 }
        assertEquals("the server pays no unverified phone", listOf(1, 1), results)
        assertTrue(StubServer.state.signIn.withdrawals.isEmpty())

        wallet().phoneVerified = true
        // Round three: the phone is verified on the server, but the captcha is forced to fail, so
        // again nothing is paid.
        Captcha.failing = true
        helper.showRandomTxDialog(activity, null, headerTask(phone = false, captcha = true)) { }
        tap("看视频提现"); tap("看视频立即到账"); tap("关闭")
        TestServer.idleUntil { results.size == 3 }
        assertEquals(listOf(1, 1, 1), results)
        assertTrue(StubServer.state.signIn.withdrawals.isEmpty())

        // Round four goes through the sign-in flow while unbound. Declining to bind brings up a
        // second prompt. Choosing 继续绑定 returns to the bind prompt, and declining again then
        // choosing 残忍放弃 ends the round with 1.
        user.bindAli = false
        SignInHelper.getInstance().showSignupDialog(activity, null, signInData()) { results += it }
        activity.window.decorView.findViewById<View>(R.id.signInBtn).performClick()
        tap("看视频立即到账"); tap("关闭")
        tap("暂不绑定"); tap("继续绑定")
        tap("暂不绑定"); tap("残忍放弃")
        assertEquals(listOf(1, 1, 1, 1), results)
    }

    /**
     * Fetches sign-in data the same way the app does and waits on the main looper until the
     * callback sets it. If the 10 s wait runs out first, the !! throws.
     */
    private fun signInData(): SignInDataHomeBean {
        var data: SignInDataHomeBean? = null
        NetworkRequest.from(this).requestSignInData(RequestCallback({ data = it }, { }))
        TestServer.idleUntil { data != null }
        return data!!
    }

    /**
     * Built from JSON so the field names match the server's. bind_zfb follows the user's current
     * bindAli, and captcha_id comes from WalletRoutes.
     */
    private fun headerTask(phone: Boolean, captcha: Boolean): MainHeaderTaskBean = Gson().fromJson(
        """{"jlsp_num":1,"money":"0.50","type":"random","withdraw_id":7,"bind_zfb":${user.bindAli},
           "is_verify_phone":$phone,"is_verify_captcha":$captcha,"captcha_id":"${WalletRoutes.CAPTCHA_ID}","verify_mode":"MODE_CAPTCHA"}""",
        MainHeaderTaskBean::class.java
    )

    /**
     * getOrPut creates the user's wallet on first use, so a test can set flags before any request
     * has touched it.
     */
    private fun wallet() = StubServer.state.wallets.getOrPut(user.uid) { Wallet() }

    private fun texts() = Screens.visibleTexts(activity.window.decorView)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Waits up to the default timeout for the text to show, clicks it, then drains the looper so
     * the next dialog is in place.
     */
    private fun tap(text: String) {
        TestServer.idleUntil { text in texts() }
        (find(activity.window.decorView, text) ?: throw AssertionError("no $text in ${texts()}")).performClick()
        idle()
    }

    /**
     * Searches depth-first from the last child, so the topmost layer wins when two views show the
     * same text. It still descends into hidden groups, but isShown is false for their children, so
     * they never match.
     */
    private fun find(root: View, text: String): View? {
        if (root.isShown && root is android.widget.TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in root.childCount - 1 downTo 0) find(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
