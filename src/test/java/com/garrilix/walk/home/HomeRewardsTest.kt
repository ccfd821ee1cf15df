/*
 * Tests the home page rewards and what follows each one: energy recovery, the withdraw guides
 * after a gold dialog closes, the zero-threshold red packet with its doubling and the 百元 push, the
 * quiz, the rules, the charging reward, the calendar subsidy and the video task. Each test first
 * sets StubServer state, opens the page past the guide, then taps a labelled button or posts an
 * EventBus event. It then waits for the resulting dialog in the page's child fragment manager or
 * for text in the activity window. Assertions check both what is shown and the balances and flags
 * held by the server.
 */
package com.garrilix.walk.home

import android.Manifest
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.widget.TextView
import com.garrilix.common.bean.walk.GoldCloseEvent
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.walk.CalendarTestProvider
import com.garrilix.walk.TestServer
import com.garrilix.walk.dialog.BaseDialogFragment
import com.garrilix.walk.dialog.HelpDialogFragment
import com.garrilix.walk.dialog.NewBYHongBaoDialogFragment
import com.garrilix.walk.dialog.NewLmkGoldResultDialogFragment
import com.garrilix.walk.dialog.NewLmkHongbaoDialogFragment
import com.garrilix.walk.dialog.NewYunDongRedDialogFragment
import com.garrilix.walk.dialog.RedPackAnswerDialogFragment
import com.garrilix.walk.dialog.ShowGoldDialogFragment
import com.garrilix.walk.dialog.TxGuideDialogFragment
import com.garrilix.walk.home.activity.AtmWithDrawActivity
import com.garrilix.walk.utils.TaskDispatcher
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.SpHelper
import java.time.Duration

/** 首页的奖励与其后续：体力、金币弹窗关闭后的引导、零门槛红包与百元、红包答题、规则、充电、日历补贴、刷视频任务 */
@RunWith(RobolectricTestRunner::class)
class HomeRewardsTest : HomePageTest() {

    /**
     * Creates and stores a HomeUser for the current uid on first access, so tests can set its
     * fields before the page opens.
     */
    private val home get() = StubServer.state.home.users.getOrPut(user.uid) { stubserver.HomeUser() }

    private val fm get() = page.childFragmentManager

    /**
     * Lists the attached fragments of type T without waiting.
     */
    private inline fun <reified T> shown(): List<T> = fm.fragments.filterIsInstance<T>()

    /** 自定义视图的提示 */
    private fun toastViews() = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.mapNotNull { (it.view as? TextView)?.text?.toString() }

    private fun post(event: Any) = EventBus.getDefault().post(event)

    @Test
    fun energyOverPopupRecoversEnergyThenGoesHome() {
        // 闯关既不是待报名也不是已报名，体力为 0
        user.bmCgStatus = 3
        // The changed status takes effect through a fresh config load before the page opens.
        reloadConfig()
        openPastGuide()
        tap("成语闯关")
        TestServer.idleUntil { "体力值不足" in popupTexts() }
        assertTrue("体力值不足" in popupTexts())
        click(activity.window.decorView, "免费领体力")
        TestServer.idleUntil { "手机充电时回到首页，即可领取充电奖励金币" in popupTexts() }
        // The free energy call sets the wallet's lives on the server to 5.
        assertEquals(5, StubServer.state.wallets[user.uid]!!.lives)
        // After recovery the home guide flag is set in SpHelper, and the charge hint asserted next
        // follows from it.
        assertTrue(SpHelper.getBoolean("KEY_WALK_HOME_SHOW_GUIDE"))
        assertTrue("手机充电时回到首页，即可领取充电奖励金币" in popupTexts())
    }

    @Test
    fun sportRedPacketGoldTakenOffersTheFirstWithdrawGuideOnceADay() {
        user.bindWx = true
        reloadConfig()
        openPastGuide()
        tap("运动红包")
        click(await<NewYunDongRedDialogFragment>().requireView(), "看视频领取")
        click(activity.window.decorView, "关闭")
        val gold = await<ShowGoldDialogFragment>()
        assertEquals("金币领取", gold.getType())
        click(gold.requireView(), "开心收下")
        // bindWx was set above for this path. 去提现 starts the withdraw page with from_guide set.
        click(await<TxGuideDialogFragment>().requireView(), "去提现")
        val withdraw = shadowOf(activity).nextStartedActivity
        assertEquals(AtmWithDrawActivity::class.java.name, withdraw.component?.className)
        assertTrue(withdraw.getBooleanExtra("from_guide", false))

        // A second close of the same kind on the same day must not show the guide again.
        post(GoldCloseEvent("金币领取", true))
        // The condition never holds, so this only runs 500 ms of looper time to give a late dialog
        // a chance to appear.
        TestServer.idleUntil(500) { false }
        assertTrue(shown<TxGuideDialogFragment>().isEmpty())
    }

    @Test
    fun stepGoldTakenOffersTheRandomWithdrawGuide() {
        openPastGuide()
        post(YunDongEvent("step", true, YunDongEvent.POSITION_STEP, ""))
        val gold = await<ShowGoldDialogFragment>()
        assertEquals("计步领取", gold.getType())
        click(gold.requireView(), "开心收下")
        // The random guide starts the withdraw page after a delay, so half a second of looper time
        // runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val withdraw = shadowOf(activity).nextStartedActivity
        assertEquals(AtmWithDrawActivity::class.java.name, withdraw.component?.className)
        assertTrue(withdraw.getBooleanExtra("from_guide_random", false))
    }

    @Test
    fun zeroThresholdHongBaoDoublesAndItsCloseOffersTheBaiYuanOnceADay() {
        openPastGuide()
        tap("零门槛红包")
        click(await<NewLmkHongbaoDialogFragment>().requireView(), "看视频领取")
        click(activity.window.decorView, "关闭")
        val first = await<NewLmkGoldResultDialogFragment>()
        assertTrue(texts(first.requireView()).containsAll(listOf("0.10元", "红包余额 0.1 元，可立即提现")))
        click(first.requireView(), "翻倍")

        // 翻倍也关掉了结果：服务器再加一份红包、再弹结果，百元推一次；两个弹窗先到先弹，当天不再推百元。
        // 翻倍得到的红包不能再翻倍：服务器拒绝，首页提示原因，不再弹结果
        val closed = mutableListOf<BaseDialogFragment>(first)
        // The two follow-up dialogs can come in either order. Each pass takes whichever unseen
        // dialog is shown and adds it to closed. The 百元 dialog is closed with 我知道了, and the second
        // result is answered with 翻倍 again.
        repeat(2) {
            TestServer.idleUntil { shown<BaseDialogFragment>().any { it !in closed } }
            val dialog = shown<BaseDialogFragment>().first { it !in closed }.also { closed += it }
            if (dialog is NewBYHongBaoDialogFragment) assertTrue("100元" in texts(dialog.requireView()))
            if (dialog is NewLmkGoldResultDialogFragment) assertTrue("红包余额 0.2 元，可立即提现" in texts(dialog.requireView()))
            click(dialog.requireView(), if (dialog is NewBYHongBaoDialogFragment) "我知道了" else "翻倍")
        }
        // The second 翻倍 is refused, and this toast carries the server's reason.
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "红包已翻倍" }
        assertEquals("红包已翻倍", ShadowToast.getTextOfLatestToast())
        // 0.1 from the first packet plus 0.1 from the one doubling gives 0.2; the refused doubling
        // adds nothing.
        assertEquals(0.2, home.hongBaoMoney, 1e-9)
        assertEquals(1, closed.count { it is NewBYHongBaoDialogFragment })
        TestServer.idleUntil(500) { false }
        // After another 500 ms no new dialog is shown, so 百元 was pushed only once.
        assertTrue(shown<BaseDialogFragment>().none { it !in closed })
    }

    @Test
    fun redPackQuizVideoPaysTheQuizAndTheFloatingRedPacket() {
        openPastGuide()
        tap("红包答题")
        click(await<RedPackAnswerDialogFragment>().requireView(), "看视频领红包")
        click(activity.window.decorView, "关闭")
        // 60 is the quiz's pay plus the floating red packet's, both counted before their dialogs
        // are closed.
        TestServer.idleUntil { user.gold == 60 }
        assertEquals(60, user.gold)
        val quiz = await<ShowGoldDialogFragment>()
        click(quiz.requireView(), "开心收下")
        // Waits until exactly one gold dialog is shown and it is a new instance, which means the
        // quiz dialog has gone.
        TestServer.idleUntil { shown<ShowGoldDialogFragment>().singleOrNull()?.let { it !== quiz } == true }
        assertTrue("+30 金币" in texts(shown<ShowGoldDialogFragment>().single().requireView()))
    }

    @Test
    fun helpButtonShowsTheRules() {
        openPastGuide()
        tap("规则说明")
        assertTrue(texts(await<HelpDialogFragment>().requireView()).contains("规则说明"))
    }

    @Test
    fun chargeRewardNeedsChargingAndToastsTheDailyLimit() {
        // With no charges left the server answers with the daily limit.
        home.chargeLeft = 0
        openPastGuide()
        tap("充电赚金币")
        // When the device is not charging, the tap shows a hint that is closed with 我知道了.
        click(activity.window.decorView, "我知道了")

        @Suppress("DEPRECATION")
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        )
        tap("充电赚金币")
        TestServer.idleUntil { toastViews().isNotEmpty() }
        // The list holds exactly one entry, so the earlier not-charging tap showed no custom
        // toast.
        assertEquals(listOf("今日充电赚钱已达上限,请明日继续"), toastViews())
        assertTrue(shown<ShowGoldDialogFragment>().isEmpty())

        // The server state is changed in place, and the next tap reads it without reopening the
        // page.
        home.chargeLeft = 1
        tap("充电赚金币")
        val gold = await<ShowGoldDialogFragment>()
        assertEquals("首页充电赚金币", gold.getType())
        assertEquals(20, user.gold)
    }

    @Test
    fun calendarReminderPaysItsSubsidy() {
        // Writing the reminder needs a calendar provider and both calendar permissions.
        CalendarTestProvider.install()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        openPastGuide()
        // true turns the reminder on, which pays the 88 gold subsidy.
        TaskDispatcher().dispatch(TaskDispatcher.TASK_SIGN_REMIND, activity, page, true)
        assertTrue("+88 金币" in texts(await<ShowGoldDialogFragment>().requireView()))
        assertEquals(88, user.gold)
        // 关掉再打开：补贴每个用户只给一次
        TaskDispatcher().dispatch(TaskDispatcher.TASK_SIGN_REMIND, activity, page, false)
        TaskDispatcher().dispatch(TaskDispatcher.TASK_SIGN_REMIND, activity, page, true)
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "日历提醒补贴已领取" }
        assertEquals("日历提醒补贴已领取", ShadowToast.getTextOfLatestToast())
        assertEquals(88, user.gold)
    }

    @Test
    fun videoTaskIsReportedThenThePageReloads() {
        openPastGuide()
        tap("刷视频赚金币")
        // Closing the video ad reports the task, and the page then reloads to show the new
        // balance.
        click(activity.window.decorView, "关闭")
        TestServer.idleUntil { texts(page.requireView()).any { "金币 30" in it } }
        assertTrue(texts(page.requireView()).any { "金币 30" in it })
    }
}
