/*
 * Walks the user wallet flows end to end against the server state in StubServer. These cover
 * loading the balance and withdrawal tiers, and locked tiers that need sign-up or energy. They
 * also cover withdrawals gated by balance, account binding, a phone check, a reward video and a
 * captcha, plus the SMS phone screen and two quiz dialogs. setUp starts TestServer, gives the user
 * 0.5 money and a wallet record, grants the phone-number permission, and makes captchas pass. Each
 * test then changes that state before it opens or reloads the page. Every activity built by
 * openWallet is kept in opened, so tearDown can take it through pause, stop and destroy.
 */
package com.garrilix.answer

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.dialog.AnswerBackDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerCashPacketDialog
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.TestServer
import com.garrilix.walk.auth.activity.MessageAuthActivity
import com.garrilix.walk.home.activity.HomeActivity
import com.lxj.xpopup.XPopup
import com.netease.nis.captcha.Captcha
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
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
import stubserver.User
import stubserver.Wallet
import stubserver.WalletTier
import unnamed.UserManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserWalletTest {

    private lateinit var user: User
    private lateinit var wallet: Wallet
    /** The wallet page that the home's 钱包 entry opens. */
    private lateinit var host: BaseReplaceFragmentActivity
    /**
     * Controllers of the activities built by openWallet, in build order.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
    }
    private lateinit var page: UserWalletFragment

    @Before
    fun setUp() {
        TestServer.start()
        user = StubServer.state.users.getValue(UserManager.getInstance().getUserId())
        user.money = 0.5
        // getOrPut keeps a wallet that already exists for the uid rather than replacing it.
        wallet = StubServer.state.wallets.getOrPut(user.uid) { Wallet() }
        // Grants READ_PHONE_NUMBERS up front, so no test depends on a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        // Resets the captcha toggle, because a test sets it to fail.
        Captcha.failing = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Server answers arrive off the main thread, so the looper is idled repeatedly, for up to 20
     * seconds, until done holds.
     */
    private fun waitFor(done: () -> Boolean) = TestServer.idleUntil(20_000, done)

    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun tap(text: String) {
        find(host.window.decorView, text)!!.performClick()
        idle()
    }

    private fun openWallet() {
        // The wallet is reached through the home's entry, and the intent that tap starts is what
        // builds the wallet host.
        val home = Robolectric.buildActivity(HomeActivity::class.java).also { opened += it }.setup().get()
        find(home.window.decorView, "钱包")!!.performClick()
        host = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(home).nextStartedActivity).also { opened += it }.setup().get()
        // single fails unless exactly one wallet fragment is attached.
        page = host.supportFragmentManager.fragments.filterIsInstance<UserWalletFragment>().single()
        // An empty money text means the first load has not returned yet.
        waitFor { page.mDatabind.tvMoney.text.isNotEmpty() }
    }

    private fun reload() {
        // Clearing the text first makes the wait below see the new load rather than the old value.
        page.mDatabind.tvMoney.text = ""
        page.onReload()
        waitFor { page.mDatabind.tvMoney.text.isNotEmpty() }
    }

    private fun tapTier(index: Int) {
        val list = page.mDatabind.rvWithdrawTask
        // Measuring at 720 px wide with unbounded height, then laying out at the measured height,
        // binds the rows so the holder at index exists before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 720, list.measuredHeight)
        list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.stv_status_btn).performClick()
        idle()
    }

    @Test
    fun walletShowsBalanceAndTiersFromTheServer() {
        openWallet()
        // The 0.5 from setUp is shown with two decimals.
        assertEquals("0.50", page.mDatabind.tvMoney.text.toString())
        // The four tiers come from the server's wallet data, and while tiers exist the empty-state
        // text stays hidden.
        assertEquals(4, page.mDatabind.rvWithdrawTask.adapter!!.itemCount)
        assertEquals(View.GONE, page.mDatabind.tvNoData.visibility)

        // With no tiers, the reload switches the page to its empty state and hides the tier block.
        wallet.tiers.clear()
        reload()
        assertEquals(View.VISIBLE, page.mDatabind.tvNoData.visibility)
        assertEquals(View.GONE, page.mDatabind.flLevelWithdraw.visibility)

        page.mDatabind.tvWithdrawDetail.performClick()
        // The detail link starts the withdrawal history activity named here by class.
        assertEquals("com.garrilix.walk.home.activity.NewWithDrawDataActivity",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun lockedTierAsksForSignUpOrEnergyBeforeTheQuiz() {
        openWallet()
        // Index 2 is a locked tier, and with the default user state its button leads to sign-up.
        tapTier(2)
        tap("立即报名")
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(AnswerQYActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        // With bmCgStatus at 0, the same tier offers free energy instead of sign-up.
        user.bmCgStatus = 0
        reload()
        tapTier(2)
        tap("免费领体力")
        waitFor { ShadowToast.getTextOfLatestToast() == "免费领能量成功" }
        // Claiming energy sets the wallet's lives to 5 on the server.
        assertEquals(5, wallet.lives)

        wallet.lives = 0
        // With no lives and no video claims left for the day, the tier answers with a toast and
        // opens nothing.
        wallet.videoDayNum = 0
        reload()
        tapTier(2)
        assertEquals("可领取的体力值已领取完毕！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withdrawalChecksBalanceAccountPhoneVideoAndCaptcha() {
        // Puts a new tier first, which shifts the old tiers down one index. Withdrawing its 0.1
        // from 0.5 leaves 0.4. The tier now at index 2 takes 1.0, as 2.0 dropping to 1.00 shows
        // below, so it is too large for 0.5.
        wallet.tiers.add(0, WalletTier(9, 0.1, 2))
        openWallet()
        tapTier(2)
        assertEquals("账户余额不足\n无法提现", ShadowToast.getTextOfLatestToast())

        // unbound, below 0.3: Alipay, then the one-tap phone check, then both steps
        tapTier(0)
        waitFor { find(host.window.decorView, "提现申请已提交") != null }
        assertTrue(user.bindAli && wallet.phoneVerified)
        // Exactly one withdrawal is recorded, with payType 2.
        assertEquals(2, wallet.withdrawals.single().payType)
        assertEquals(0.4, user.money, 1e-6)
        // The page refreshes its balance after the withdrawal without a reload call.
        waitFor { page.mDatabind.tvMoney.text.toString() == "0.40" }

        // reward video, then a failed and a passed captcha
        user.money = 2.0
        // Reloads so the page sees the 2.0 balance before the tier checks it.
        reload()
        Captcha.failing = true
        tapTier(2)
        // This withdrawal first plays a reward video, and its close button appearing shows the
        // video is up.
        waitFor { find(host.window.decorView, "关闭") != null }
        tap("关闭")
        waitFor { ShadowToast.getTextOfLatestToast() == "验证失败，请重试" }
        // The server counts the failed captcha once.
        assertEquals(1, wallet.captchaFails)
        Captcha.failing = false
        tapTier(2)
        // 2.0 minus the tier's 1.0 leaves 1.00, and this withdrawal is recorded after the first.
        waitFor { page.mDatabind.tvMoney.text.toString() == "1.00" }
        assertEquals(2, wallet.withdrawals.size)
    }

    /**
     * Holds the last UserVerityEvent posted while it is registered.
     */
    class Verified {
        var event: UserVerityEvent? = null

        @Subscribe
        fun on(event: UserVerityEvent) {
            this.event = event
        }
    }

    @Test
    fun smsScreenVerifiesThePhoneForItsCaller() {
        val verified = Verified().also { EventBus.getDefault().register(it) }
        // The position extra comes back on the verification event, which tells the caller whose
        // request was answered.
        val screen = Robolectric.buildActivity(MessageAuthActivity::class.java, Intent().putExtra("position", "3001")).setup().get()
        screen.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        screen.findViewById<View>(R.id.tv_send_code).performClick()
        // The server keeps each sent code under its phone number, and the test reads it back to
        // type it in.
        waitFor { wallet.smsCodes.isNotEmpty() }
        screen.findViewById<EditText>(R.id.et_code).setText(wallet.smsCodes.getValue("13800000000"))
        screen.findViewById<View>(R.id.tv_submit).performClick()
        // The screen finishes once the code is accepted.
        waitFor { screen.isFinishing }
        EventBus.getDefault().unregister(verified)
        assertTrue(verified.event!!.isSuccess && wallet.phoneVerified)
        assertEquals("3001", verified.event!!.position)
    }

    @Test
    fun quizDialogsShowTheirDataAndAnswerOnTheirButtons() {
        val activity = Robolectric.buildActivity(AnswerQYActivity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val back = AnswerBackDialog(activity, AnswerBackBean.Outres().apply {
            p = 5
            tip_obj.title_msg = "还剩01:05可领取"
        }) { answers += it }
        XPopup.Builder(activity).asCustom(back).show()
        // Running 70 seconds of looper time takes the 01:05 countdown past zero, and the title
        // stops at 00:00 rather than going negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70))
        assertEquals("还剩00:00可领取", back.findViewById<TextView>(R.id.titleTv).text.toString())
        // This button answers with "txw", the first entry expected below.
        back.findViewById<View>(R.id.openNotifyIv).performClick()

        val cash = AnswerCashPacketDialog(activity, RedPackageBean().apply {
            balance = "1.50"
            red_msg = "第3关红包"
            gold = 200
        }) { answers += "cash" }
        XPopup.Builder(activity).asCustom(cash).show()
        idle()
        assertEquals("账户余额：1.50元", cash.findViewById<TextView>(R.id.userRedTv).text.toString())
        cash.findViewById<View>(R.id.submitTv).performClick()
        // Both dialogs answered through their callbacks, the back dialog first.
        assertEquals(listOf("txw", "cash"), answers)
    }
}
