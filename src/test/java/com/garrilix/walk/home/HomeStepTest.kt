/*
 * Tests the home step page. It checks the user data and the task buttons that open other pages,
 * the daily withdrawal through WeChat or Alipay, gold dialogs queued one at a time, the step red
 * packet and its cooldown, and the interstitial that follows the charge hint. open waits for the
 * task list, a 3000 step count and the buttons without dismissing the guide. Tests assert on the
 * intents the activity started, on StubServer records and wallets, and on the static
 * HomeActivity.dialogState.
 */
package com.garrilix.walk.home

import android.Manifest
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.walk.TestServer
import com.garrilix.common.event.ShowCpEvent
import com.garrilix.walk.dialog.CountDownDialogFragment
import com.garrilix.walk.dialog.NewYunDongRedDialogFragment
import com.garrilix.walk.dialog.ShowGoldDialogFragment
import com.garrilix.walk.home.activity.InnerSplashActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.plays.activity.HbyActivity
import com.garrilix.walk.plays.activity.RedEnvelopesActivity
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.HomeRoutes
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeStepTest : HomePageTest() {

    /**
     * Unlike openPastGuide, this leaves the guide in place and waits for the exact step count from
     * the user's data.
     */
    private fun open() = openHome {
        texts(page.requireView()).let { t -> t.any { it.startsWith("每日任务") } && t.any { it.startsWith("今日步数 3000 步") } } && buttons().size > 11
    }

    @Test
    fun pageShowsTheUserAndTaskTapsOpenTheirPages() {
        open()
        assertTrue(texts(page.requireView()).any { it.startsWith("今日步数 3000 步") })
        tap("红包雨")
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(HbyActivity::class.java.name, web.component?.className)
        // The web page's url extra must contain the server's HomeRoutes.TASK_PAGE route.
        assertTrue(HomeRoutes.TASK_PAGE in web.getStringExtra("url")!!)
        tap("抢红包")
        assertEquals(RedEnvelopesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // 未报名闯关：首页切到成语页，由 HomeActivity 打开答题页
        tap("成语闯关")
        assertEquals(BaseReplaceFragmentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun dailyWithdrawGoesThroughItsChecksAndBothSteps() {
        // 只绑了微信、不要验证码：第二步仍按微信打款
        user.bindWx = true
        // With the captcha off and the phone already verified, the tap reaches the withdrawal
        // request with no steps in between.
        StubServer.state.home.captchaRequired = false
        StubServer.state.wallets.getOrPut(user.uid) { stubserver.Wallet() }.phoneVerified = true
        open()
        tap("每日提现0.30元")
        TestServer.idleUntil { StubServer.state.home.users[user.uid]!!.records.isNotEmpty() }
        // Each record names the kind, the amount and the channel, here the 0.30元 daily withdrawal
        // to WeChat.
        assertEquals(listOf("每日提现 0.30元 微信"), StubServer.state.home.users[user.uid]!!.records)
        TestServer.idleUntil { popupTexts().contains("+0.30") }
        assertTrue(popupTexts().contains("任务奖励已到账"))
    }

    @Test
    fun dailyWithdrawWithPhoneCheckAndCaptchaPaysToAlipay() {
        user.bindAli = true
        // The phone check needs READ_PHONE_STATE; the captcha stays on, and phoneVerified is
        // asserted afterwards on the server.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        open()
        tap("每日提现0.30元")
        TestServer.idleUntil { StubServer.state.home.users[user.uid]!!.records.isNotEmpty() }
        assertEquals(listOf("每日提现 0.30元 支付宝"), StubServer.state.home.users[user.uid]!!.records)
        assertTrue(StubServer.state.wallets[user.uid]!!.phoneVerified)
    }

    @Test
    fun goldDialogsAreShownOneAtATime() {
        open()
        EventBus.getDefault().post(YunDongEvent("step", true, YunDongEvent.POSITION_STEP, ""))
        EventBus.getDefault().post(YunDongEvent("red", true, YunDongEvent.POSITION_RED, ""))
        val fm = page.childFragmentManager
        fun shown() = fm.fragments.filterIsInstance<ShowGoldDialogFragment>()
        // 300 is the sum of both grants; only one dialog is shown while the other waits in the
        // queue.
        TestServer.idleUntil { shown().size == 1 && user.gold == 300 }
        TestServer.idleUntil(500) { false }
        assertEquals(1, shown().size)
        // HomeActivity.dialogState reads 4 while a gold dialog is up and 0 once none is left.
        assertEquals(4, HomeActivity.dialogState)
        val first = shown().single()
        first.dismiss()
        TestServer.idleUntil { shown().singleOrNull()?.let { it !== first } == true }
        // Which event's dialog comes first is not fixed, so the two types are compared as a set.
        assertEquals(setOf("计步领取", "金币领取"), setOf(first.getType(), shown().single().getType()))
        shown().single().dismiss()
        TestServer.idleUntil { shown().isEmpty() }
        assertEquals(0, HomeActivity.dialogState)
    }

    @Test
    fun stepRedPacketPaysAfterItsVideoThenCountsDown() {
        open()
        tap("领步数奖励")
        val fm = page.childFragmentManager
        TestServer.idleUntil { fm.fragments.any { it is NewYunDongRedDialogFragment } }
        click(fm.fragments.filterIsInstance<NewYunDongRedDialogFragment>().single().requireView(), "看视频领取")
        click(activity.window.decorView, "关闭")
        TestServer.idleUntil { fm.fragments.any { it is ShowGoldDialogFragment } }
        // The step red packet pays 100 gold after its video closes.
        assertEquals(100, user.gold)
        assertEquals("计步领取", fm.fragments.filterIsInstance<ShowGoldDialogFragment>().single().getType())

        // 冷却中再点：倒计时弹窗，"去看看" 打开开屏页
        tap("领步数奖励")
        TestServer.idleUntil { fm.fragments.any { it is CountDownDialogFragment } }
        click(fm.fragments.filterIsInstance<CountDownDialogFragment>().single().requireView(), "去看看")
        val splash = shadowOf(activity).nextStartedActivity
        assertEquals(InnerSplashActivity::class.java.name, splash.component?.className)
        // The splash page gets KEY_FROM 5, and the gold stays at 100 because the cooldown tap pays
        // nothing.
        assertEquals(5, splash.getIntExtra(InnerSplashActivity.KEY_FROM, 0))
        assertEquals(100, user.gold)
    }

    @Test
    fun interstitialFollowsTheChargeHintOnceADayAlsoWhenTheRedRainPageCloses() {
        // 红包雨页每次关闭都请求首页插屏
        StubServer.state.config.adSwitches["cddn_ad_cxshbyymfhsy"] = 2
        // The switch value 2 takes effect only through a fresh config load.
        reloadConfig()
        open()
        // Building and then destroying the red-rain activity runs its close path, which asks the
        // home for the interstitial.
        val redRain = Robolectric.buildActivity(com.garrilix.walk.plays.activity.RedEnvelopesActivity::class.java).setup()
        redRain.pause().stop().destroy()
        // The charge hint is shown first, and the ad follows when it is closed.
        click(activity.window.decorView, "我知道了")
        TestServer.idleUntil { "全屏视频广告 · 1001" in popupTexts() }
        click(activity.window.decorView, "关闭")
        TestServer.idleUntil { "全屏视频广告 · 1001" !in popupTexts() }

        // 开关 1：一天只展示一次
        EventBus.getDefault().post(ShowCpEvent(true))
        // Gives a second ad 500 ms of looper time to appear before asserting that it did not.
        TestServer.idleUntil(500) { false }
        assertTrue("全屏视频广告 · 1001" !in popupTexts())
    }
}
