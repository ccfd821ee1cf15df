/*
 * Tests the home page's random withdraw chance, the withdraw page opened from the step-gold guide,
 * and the new user red packet. The withdraw test builds AtmWithDrawActivity from the intent the
 * home started. It runs WXEntryActivity to complete WeChat binding, then checks the page's toast,
 * its finishing state and its result code. Balances and records in StubServer confirm each
 * payment.
 */
package com.garrilix.walk.home

import android.os.Looper
import android.view.View
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.walk.R
import com.garrilix.walk.TestServer
import com.garrilix.walk.dialog.ShowGoldDialogFragment
import com.garrilix.walk.home.activity.AtmWithDrawActivity
import com.garrilix.walk.home.activity.InnerSplashActivity
import com.garrilix.walk.wxapi.WXEntryActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.HomeUser
import stubserver.StubServer
import java.time.Duration

/** 首页的随机提现奖励、引导打开的提现页、新人红包 */
@RunWith(RobolectricTestRunner::class)
class HomeWithdrawPageTest : HomePageTest() {

    private val home get() = StubServer.state.home.users.getOrPut(user.uid) { HomeUser() }

    @Test
    fun grantedRandomWithdrawChanceShowsItsRewardPopup() {
        // Set before the page opens, so the first home data already carries the chance.
        home.randomTxChance = true
        openPastGuide()
        assertTrue("恭喜获得一次随机提现机会" in popupTexts())
        click(activity.window.decorView, "立即领取")
        val splash = shadowOf(activity).nextStartedActivity
        assertEquals(InnerSplashActivity::class.java.name, splash.component?.className)
        // The popup's 立即领取 starts the splash page with KEY_FROM 10.
        assertEquals(10, splash.getIntExtra(InnerSplashActivity.KEY_FROM, 0))
    }

    @Test
    fun withdrawPageFromTheGuideBindsWeChatPassesTheCaptchaAndReturnsThree() {
        openPastGuide()
        EventBus.getDefault().post(YunDongEvent("step", true, YunDongEvent.POSITION_STEP, ""))
        TestServer.idleUntil { page.childFragmentManager.fragments.any { it is ShowGoldDialogFragment } }
        click(page.childFragmentManager.fragments.filterIsInstance<ShowGoldDialogFragment>().single().requireView(), "开心收下")
        // The guide starts the withdraw page after a delay; half a second of main looper time lets
        // the intent be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val controller = Robolectric.buildActivity(AtmWithDrawActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val atm = controller.get()
        // 余额为 0：先绑微信、过验证码，服务器仍拒绝，提示它的信息，不返回 3
        click(atm.window.decorView, "立即提现")
        // Authorization starts another activity, and its intent must exist before it is taken.
        TestServer.idleUntil { shadowOf(atm).peekNextStartedActivity() != null }
        val wechat = shadowOf(atm).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, wechat.component?.className)
        // Setting up WXEntryActivity with that intent delivers the authorization, which binds
        // WeChat on the server.
        Robolectric.buildActivity(WXEntryActivity::class.java, wechat).setup()
        TestServer.idleUntil { ShadowToast.showedToast("余额不足") }
        assertTrue(user.bindWx && ShadowToast.showedToast("余额不足"))
        assertFalse(atm.isFinishing)

        // WeChat is now bound, so this tap goes straight to the withdrawal with a balance of 1.0.
        user.money = 1.0
        click(atm.window.decorView, "立即提现")
        TestServer.idleUntil { "+1.00" in texts(atm.window.decorView) }
        assertEquals(listOf("钱袋提现 1.00元 微信"), home.records)
        click(atm.window.decorView, "继续赚钱")
        // 继续赚钱 sets result code 3 and finishes the page.
        assertEquals(3, shadowOf(atm).resultCode)
        assertTrue(atm.isFinishing)
        // HomePageTest.close only ends the home activity, so this page's controller is closed
        // here.
        controller.pause().stop().destroy()
    }

    @Test
    fun newUserGetsTheRedPacketOnceAndClaimsIt() {
        openPastGuide()
        // The new user red packet of 1.50元 is in the window as soon as the page is past the guide.
        assertTrue(popupTexts().containsAll(listOf("新人红包", "1.50元")))
        activity.findViewById<View>(R.id.watch_video).performClick()
        TestServer.idleUntil { user.money > 0 }
        assertEquals(1.5, user.money, 1e-9)
        // Once it is claimed, the watch_video view is no longer in the activity's hierarchy.
        assertNull(activity.findViewById<View>(R.id.watch_video))
    }
}
