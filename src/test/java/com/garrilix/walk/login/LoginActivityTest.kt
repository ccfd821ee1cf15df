/*
 * Robolectric tests of the sign-in page and of the launch path that leads to it, checked against
 * StubServer's state, whose users and config the tests set beforehand or read back afterwards.
 * Pages are built with Robolectric.buildActivity and driven by clicks on their data-bound views.
 * TestServer.idleUntil waits until a condition holds, so replies that come in later are in place
 * before the asserts. The helpers nextStarted and start reduce a page to the class name of the
 * page it opens next, which is what most tests compare.
 */
package com.garrilix.walk.login

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.garrilix.common.model.AppConfig
import com.garrilix.common.model.ConfigModel
import com.garrilix.walk.TestServer
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.activity.LoginActivity
import com.garrilix.walk.home.activity.SplashActivity
import com.garrilix.walk.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.UserManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * its start-up work has run before a test touches them.
     */
    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Runs the page until it starts another activity; gives that activity's class name. */
    private fun nextStarted(activity: Activity): String? {
        // Peeks rather than takes, so the started intent stays queued for the next line, which
        // removes it with nextStartedActivity.
        TestServer.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    /** The app's start: its launcher, as the system starts it; gives the page it opens. */
    private fun start(): String? {
        val app = RuntimeEnvironment.getApplication()
        // The intent comes from the manifest's launcher entry, so the assert below checks the
        // declared start page and not only an activity class.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        return nextStarted(Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get())
    }

    @Test
    fun startWaitsForTheConfigAndOpensLoginUntilItHasBeenShownThenHome() {
        // The full name is needed because the imported AppConfig is a different class in the model
        // package; this checks the manifest's application class.
        assertTrue(RuntimeEnvironment.getApplication() is com.garrilix.common.app.AppConfig)
        // a first start: the config is not loaded yet, the server's amount is a new one
        ConfigModel.instance.newConfig = false
        StubServer.state.config.newUserMoney = 2.5
        // The config is not loaded and login has never been shown, so the splash page goes to the
        // login page.
        assertEquals(LoginActivity::class.java.name, start())
        // The server's 2.5 is shown with two decimals, as 2.50元.
        assertEquals("2.50元", open().mDatabind.tvMoney.text.toString())

        // open() above has now shown the login page once, so the same launch goes to HomeActivity.
        assertEquals(HomeActivity::class.java.name, start())
    }

    @Test
    fun aReturningAccountBecomesThatUser() {
        // the Alipay account signed in on this phone already belongs to a user of another phone
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "13800000000")
        // The owner is registered under another device, so ending up with owner.uid shows that the
        // account decided the user, not this phone.
        val owner = StubServer.state.userForDevice("other phone").apply { aliAccount = "13800000000"; bindAli = true }
        val activity = open()
        // The agreement must be ticked first, or the click only shows a toast.
        activity.mDatabind.cbAgree.isChecked = true
        activity.mDatabind.dctvAlipayLogin.performClick()

        assertEquals(HomeActivity::class.java.name, nextStarted(activity))
        assertEquals(owner.uid, UserManager.getInstance().getUserId())
        assertEquals(owner.uid, ConfigModel.config.userData?.uid)
    }

    @Test
    fun alipayLoginGoesHomeWithTheUserStored() {
        val activity = open()
        activity.mDatabind.cbAgree.isChecked = true
        activity.mDatabind.dctvAlipayLogin.performClick()

        assertEquals(HomeActivity::class.java.name, nextStarted(activity))
        assertTrue(activity.isFinishing)
        // single() fails unless the server holds exactly one user, so the login added no second
        // account.
        val user = StubServer.state.users.values.single()
        assertTrue(user.bindAli)
        assertEquals(user.uid, UserManager.getInstance().getUserId())
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wechatLoginShowsAfterThreeSecondsAndGoesHomeWithTheUserStored() {
        val activity = open()
        assertEquals(View.GONE, activity.mDatabind.sclWechatLogin.visibility)
        // Moves the main looper's clock on by 3 seconds, which runs the delayed task that reveals
        // the WeChat group.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, activity.mDatabind.gpWechatLogin.visibility)

        activity.mDatabind.cbAgree.isChecked = true
        activity.mDatabind.sclWechatLogin.performClick()
        // No idling is needed because the click starts WXEntryActivity at once.
        val wechat = shadowOf(activity).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, wechat.component?.className)
        // Running the WeChat entry page with that intent completes the sign-in, after which the
        // login page goes home.
        Robolectric.buildActivity(WXEntryActivity::class.java, wechat).setup()

        assertEquals(HomeActivity::class.java.name, nextStarted(activity))
        val user = StubServer.state.users.values.single()
        assertTrue(user.bindWx)
        assertEquals(user.uid, UserManager.getInstance().getUserId())
    }

    @Test
    fun loginIsBlockedUntilTheAgreementIsTicked() {
        val activity = open()
        activity.mDatabind.dctvAlipayLogin.performClick()
        // The condition never holds, so this lets pending work run up to the limit of 500, giving
        // a wrongly started login time to show.
        TestServer.idleUntil(500) { false }

        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        // A user already exists with no login at all; it must still have no Alipay binding.
        assertFalse(StubServer.state.users.values.single().bindAli)
    }

    @Test
    fun rtaLoginPaysTheTargetWithdrawalAndFlagsIt() {
        StubServer.state.config.rtaTarget = true
        var loaded = false
        // The config is loaded and waited for before the page opens, so the page sees the RTA
        // target when it sets its button text.
        ConfigModel.instance.load { loaded = true }
        TestServer.idleUntil { loaded }
        val activity = open()
        // The button shows 1.0 with one decimal, while the toast below shows 1.00 with two.
        assertEquals("登录即得1.0元现金打款", activity.mDatabind.tvLoginBtn.text.toString())

        activity.mDatabind.cbAgree.isChecked = true
        activity.mDatabind.dctvAlipayLogin.performClick()

        assertEquals(HomeActivity::class.java.name, nextStarted(activity))
        assertEquals("支付宝成功打款1.00元", ShadowToast.getTextOfLatestToast())
        assertTrue(AppConfig.config.isRta_is_tx)
        assertTrue(StubServer.state.users.values.single().rtaWithdrawn)
    }

    @Test
    fun skipGoesStraightHome() {
        val activity = open()
        assertEquals(View.VISIBLE, activity.mDatabind.tvBtnJump.visibility)
        activity.mDatabind.tvBtnJump.performClick()

        // The click starts HomeActivity at once, so the intent can be read without idling.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
