package com.garrilix.walk.home

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.walk.TestServer
import com.garrilix.walk.dialog.ShowGoldDialogFragment
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.fragment.NewHomeStepFragment
import com.garrilix.walk.plays.activity.HbyActivity
import com.garrilix.walk.plays.activity.RedEnvelopesActivity
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeStepTest {

    private lateinit var activity: HomeActivity
    private lateinit var page: NewHomeStepFragment

    @Before
    fun start() {
        TestServer.start()
    }

    private fun open() {
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        page = activity.supportFragmentManager.fragments.filterIsInstance<NewHomeStepFragment>().single()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestServer.idleUntil { texts(page.requireView()).let { t -> t.any { it.startsWith("每日任务") } && t.any { it.startsWith("今日步数 3000 步") } } && buttons().size > 8 }
    }

    private val user get() = StubServer.state.users.values.first()

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun buttons(): List<Button> {
        fun walk(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(page.requireView())
    }

    private fun tap(label: String) = buttons().first { it.text.toString() == label }.performClick()

    private fun popupTexts() = texts(activity.window.decorView)

    @Test
    fun pageShowsTheUserAndTaskTapsOpenTheirPages() {
        open()
        assertTrue(texts(page.requireView()).any { it.startsWith("今日步数 3000 步") })
        tap("红包雨")
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(HbyActivity::class.java.name, web.component?.className)
        assertEquals("about:blank", web.getStringExtra("url"))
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
        StubServer.state.home.captchaRequired = false
        StubServer.state.wallets.getOrPut(user.uid) { stubserver.Wallet() }.phoneVerified = true
        open()
        tap("每日提现0.30元")
        TestServer.idleUntil { StubServer.state.home.users[user.uid]!!.records.isNotEmpty() }
        assertEquals(listOf("每日提现 0.30元 微信"), StubServer.state.home.users[user.uid]!!.records)
        TestServer.idleUntil { popupTexts().contains("+0.30") }
        assertTrue(popupTexts().contains("任务奖励已到账"))
    }

    @Test
    fun dailyWithdrawWithPhoneCheckAndCaptchaPaysToAlipay() {
        user.bindAli = true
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
        TestServer.idleUntil { shown().size == 1 && user.gold == 300 }
        TestServer.idleUntil(500) { false }
        assertEquals(1, shown().size)
        assertEquals(4, HomeActivity.dialogState)
        val first = shown().single()
        assertEquals("计步领取", first.getType())
        first.dismiss()
        TestServer.idleUntil { shown().singleOrNull()?.let { it !== first } == true }
        shown().single().dismiss()
        TestServer.idleUntil { shown().isEmpty() }
        assertEquals(0, HomeActivity.dialogState)
    }
}
