package com.garrilix.walk.home

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alipay.sdk.app.AuthTask
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.common.helper.CacheHomeDataUtil
import com.garrilix.walk.TestServer
import com.garrilix.walk.dialog.AtmWithDrawAddKFDialogFragment
import com.garrilix.walk.dialog.MoneyWithdrawDialogFragment
import com.garrilix.walk.dialog.NewLmkGoldResultDialogFragment
import com.garrilix.walk.dialog.WithdrawSelectDialogFragment
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.fragment.NewHomeStepFragment
import com.garrilix.walk.wxapi.WXEntryActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.Wallet
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeWithdrawTest {

    private lateinit var home: ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity
    private lateinit var page: NewHomeStepFragment
    private var stalePages = emptyList<NewHomeStepFragment>()

    @Before
    fun start() {
        TestServer.start()
        // 别的测试没销毁的首页还订阅着 EventBus，会替这里领红包、提现：测试期间取消它们的订阅
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        stalePages = subscribers.keys.filterIsInstance<NewHomeStepFragment>()
        stalePages.forEach { bus.unregister(it) }
    }

    @After
    fun stop() {
        AuthTask.failing = false
        // 页面在 EventBus 上的订阅随销毁取消，不带到下一个测试
        if (::home.isInitialized) home.pause().stop().destroy()
        stalePages.forEach { EventBus.getDefault().register(it) }
    }

    private fun open() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = home.get()
        page = activity.supportFragmentManager.fragments.filterIsInstance<NewHomeStepFragment>().single()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestServer.idleUntil { texts(page.requireView()).any { it == "钱袋提现" } && CacheHomeDataUtil.getHomeUserInfo() != null }
    }

    private val user get() = StubServer.state.users.values.first()

    private val records get() = StubServer.state.home.users[user.uid]!!.records

    private fun phoneVerified() {
        StubServer.state.wallets.getOrPut(user.uid) { Wallet() }.phoneVerified = true
    }

    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun tap(root: View, label: String) = views(root).filterIsInstance<TextView>().first { it.text.toString() == label }.performClick()

    private inline fun <reified T : DialogFragment> shown(): T? =
        page.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }.orEmpty()

    /** 钱袋提现：打开钱袋，立即提现，选提现方式 [way] */
    private fun withdrawTo(way: String) {
        tap(page.requireView(), "钱袋提现")
        TestServer.idleUntil { shown<MoneyWithdrawDialogFragment>() != null }
        tap(shown<MoneyWithdrawDialogFragment>()!!.requireView(), "立即提现")
        TestServer.idleUntil { shown<WithdrawSelectDialogFragment>() != null }
        tap(shown<WithdrawSelectDialogFragment>()!!.requireView(), way)
    }

    /** 首页拉起的微信授权：跑一遍微信回调页 */
    private fun answerWeChat() {
        TestServer.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val wechat = shadowOf(activity).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, wechat.component?.className)
        Robolectric.buildActivity(WXEntryActivity::class.java, wechat).setup()
    }

    @Test
    fun walletWithdrawalShowsEachResult() {
        user.bindWx = true
        user.bindAli = true
        user.money = 1.0
        StubServer.state.home.captchaRequired = false
        phoneVerified()
        open()
        // 到账
        withdrawTo("提现到微信")
        TestServer.idleUntil { texts(activity.window.decorView).contains("+1.00") }
        assertTrue(texts(activity.window.decorView).contains("提现已到账"))
        assertEquals(listOf("钱袋提现 1.00元 微信"), records)
        assertEquals(0.0, user.money, 1e-9)
        // 要加客服微信领取
        user.money = 2.0
        StubServer.state.home.contactTips = 0
        withdrawTo("提现到支付宝")
        TestServer.idleUntil { shown<AtmWithDrawAddKFDialogFragment>() != null }
        assertTrue(texts(shown<AtmWithDrawAddKFDialogFragment>()!!.requireView()).contains("2.00元"))
        assertEquals("钱袋提现 2.00元 支付宝", records.last())
        // 余额不足，服务器拒绝
        withdrawTo("提现到微信")
        TestServer.idleUntil { dialogTexts().contains("提现失败，请联系客服") }
        assertTrue(dialogTexts().contains("提现失败，请联系客服"))
        assertEquals(2, records.size)
        // 账号异常：不能取消的提示，只能退出
        user.money = 1.0
        StubServer.state.home.risk = 2
        withdrawTo("提现到微信")
        TestServer.idleUntil { dialogTexts().contains("退出App") }
        assertTrue(dialogTexts().containsAll(listOf("温馨提示", "系统检测账号状态异常")))
        val risk = ShadowDialog.getLatestDialog()
        assertFalse(shadowOf(risk).isCancelable)
        tap(risk.window!!.decorView, "退出App")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun walletWithdrawalBindsTheAccountFirst() {
        user.money = 1.0
        phoneVerified()
        open()
        // 没绑微信：微信授权、服务器绑定、验证码，然后提现
        withdrawTo("提现到微信")
        answerWeChat()
        TestServer.idleUntil { records.isNotEmpty() }
        assertTrue(user.bindWx)
        assertEquals(listOf("钱袋提现 1.00元 微信"), records)
        // 支付宝授权失败：提示，不提现；再选支付宝则绑定后提现
        user.money = 1.0
        AuthTask.failing = true
        withdrawTo("提现到支付宝")
        TestServer.idleUntil { ShadowToast.showedToast("绑定支付宝失败，请稍后再试！") }
        assertTrue(ShadowToast.showedToast("绑定支付宝失败，请稍后再试！"))
        assertFalse(user.bindAli)
        assertEquals(1, records.size)
        AuthTask.failing = false
        tap(shown<WithdrawSelectDialogFragment>()!!.requireView(), "提现到支付宝")
        TestServer.idleUntil { records.size == 2 }
        assertTrue(ShadowToast.showedToast("绑定支付宝成功"))
        assertEquals("钱袋提现 1.00元 支付宝", records.last())
    }

    @Test
    fun hongBaoBalanceIsWithdrawnFromItsDialogOrAtOnce() {
        phoneVerified()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        open()
        // 没有账户：零门槛红包弹窗，立即提现，先绑微信
        EventBus.getDefault().post(YunDongEvent("", true, YunDongEvent.POSITION_MONEY_RED, "100"))
        TestServer.idleUntil { shown<NewLmkGoldResultDialogFragment>() != null }
        tap(shown<NewLmkGoldResultDialogFragment>()!!.requireView(), "立即提现")
        answerWeChat()
        TestServer.idleUntil { records.isNotEmpty() }
        assertEquals(listOf("红包提现 0.10元 微信"), records)
        // 绑了微信、红包满 0.3 元：领到就提现
        TestServer.idleUntil { CacheHomeDataUtil.getHomeUserInfo()?.getData()?.isBind_wx() == true }
        StubServer.state.home.users[user.uid]!!.hongBaoMoney = 0.2
        EventBus.getDefault().post(YunDongEvent("", true, YunDongEvent.POSITION_MONEY_RED, "100"))
        TestServer.idleUntil { records.size == 2 }
        assertEquals("红包提现 0.30元 微信", records.last())
        assertEquals(0.0, StubServer.state.home.users[user.uid]!!.hongBaoMoney, 1e-9)
    }
}
