package com.garrilix.walk.login

import android.os.Looper
import android.view.View
import com.garrilix.common.model.AppConfig
import com.garrilix.common.model.ConfigModel
import com.garrilix.walk.TestServer
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.activity.LoginActivity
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

    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Runs the page until it starts another activity; gives that activity's class name. */
    private fun nextStarted(activity: LoginActivity): String? {
        TestServer.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun alipayLoginGoesHomeWithTheUserStored() {
        val activity = open()
        activity.mDatabind.cbAgree.isChecked = true
        activity.mDatabind.dctvAlipayLogin.performClick()

        assertEquals(HomeActivity::class.java.name, nextStarted(activity))
        assertTrue(activity.isFinishing)
        val user = StubServer.state.users.values.single()
        assertTrue(user.bindAli)
        assertEquals(user.uid, UserManager.getInstance().getUserId())
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wechatLoginShowsAfterThreeSecondsAndGoesHomeWithTheUserStored() {
        val activity = open()
        assertEquals(View.GONE, activity.mDatabind.sclWechatLogin.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, activity.mDatabind.gpWechatLogin.visibility)

        activity.mDatabind.cbAgree.isChecked = true
        activity.mDatabind.sclWechatLogin.performClick()
        val wechat = shadowOf(activity).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, wechat.component?.className)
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
        TestServer.idleUntil(500) { false }

        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(StubServer.state.users.values.single().bindAli)
    }

    @Test
    fun rtaLoginPaysTheTargetWithdrawalAndFlagsIt() {
        StubServer.state.config.rtaTarget = true
        var loaded = false
        ConfigModel.instance.load { loaded = true }
        TestServer.idleUntil { loaded }
        val activity = open()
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

        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
