/*
 * Checks how the reward video presenter turns a watched, skipped or doubled video into EventBus
 * events. It also checks which module labels the presenter derives and how the envelope ad-type
 * loader answers. Most tests collect posts with AdTestSupport.Events, so events are seen only
 * inside use. The gold-doubling and envelope tests start TestServer and seed or read
 * StubServer.state, because those paths call the server before they post or answer.
 */
package com.garrilix.ad

import com.garrilix.ad.AdTestSupport.activity
import com.garrilix.ad.AdTestSupport.idle
import com.garrilix.ad.AdTestSupport.tap
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.bean.GoldDoubleSuccessEvent
import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean
import com.garrilix.common.bean.walk.HomeRewardVideoTaskEvent
import com.garrilix.common.bean.walk.RedPackRewardEvent
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.common.event.AdSkipEvent
import com.garrilix.common.event.AnswerSignInEvent
import com.garrilix.common.event.AnswerWithdrawEvent
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.event.ContinueTaskEvent
import com.garrilix.common.event.ExitAppRedPacketEvent
import com.garrilix.common.event.FreeEnergyEvent
import com.garrilix.common.event.NewUserGiftEvent
import com.garrilix.common.event.RedPacketRainEvent
import com.garrilix.common.event.RewardReportEvent
import com.garrilix.common.event.SevenDaySignEvent
import com.garrilix.common.event.TaskDoneEvent
import com.garrilix.common.event.UserWalletWithdrawEvent
import com.garrilix.common.event.VideoDoubleEvent
import com.garrilix.common.event.VideoRewardEvent
import com.garrilix.common.event.WatchVideoEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.garrilix.common.network.NetworkRequest
import com.garrilix.walk.TestServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.EnvelopeAdTypeLoader
import unnamed.EnvelopeListener
import unnamed.UserManager

@RunWith(RobolectricTestRunner::class)
class RewardVideoTest {

    @Test
    fun watchedVideoContinuesTheTaskAndSkippedOneDoesNot() {
        val activity = activity()
        AdTestSupport.Events().use {
            // Type 5000 is one of the continue types in the table below, so closing the watched
            // video must post exactly one ContinueEvent.
            RewardVideoPresenter.showRewardVideo(activity, 5000, 1082, "", "")
            idle()
            tap(activity, "关闭")
            // single fails if the close posted any other event besides this one.
            val event = all.single() as ContinueEvent
            assertEquals(5000, event.getType())
            assertEquals(1082, event.getCode())
            // The same 1082 is read back as the code and, through the ContinueTaskEvent subtype,
            // as the position.
            assertEquals(1082, (event as ContinueTaskEvent).getPosition())

            all.clear()
            RewardVideoPresenter.showRewardVideo(activity, 5000, 1082, "", "")
            idle()
            tap(activity, "跳过")
            // Skipping posts AdSkipEvent in place of continuing the task.
            assertTrue(all.single() is AdSkipEvent)
        }
    }

    @Test
    fun eachRewardTypeReachesItsEvent() {
        val presenter = RewardVideoPresenter(activity())
        // Maps each callback type to the event classes it posts, in order. For example, 22000
        // posts two events and 1000 posts none.
        val table = listOf(
            1005 to listOf(AnswerSignInEvent::class), 1006 to listOf(FreeEnergyEvent::class),
            1007 to listOf(AnswerWithdrawEvent::class), 1014 to listOf(UserWalletWithdrawEvent::class),
            4000 to listOf(ContinueEvent::class), 5000 to listOf(ContinueEvent::class), 7000 to listOf(ContinueEvent::class),
            8000 to listOf(VideoRewardEvent::class), 9000 to listOf(RewardReportEvent::class),
            11000 to listOf(NewUserGiftEvent::class), 11001 to listOf(NewUserGiftEvent::class),
            12000 to listOf(RedPacketRainEvent::class), 14000 to listOf(RedPacketRainEvent::class),
            16000 to listOf(VideoDoubleEvent::class), 17000 to listOf(ExitAppRedPacketEvent::class),
            19000 to listOf(RedPackRewardEvent::class), 20010 to listOf(SevenDaySignEvent::class),
            20000 to listOf(HomeRewardVideoTaskEvent::class), 21000 to listOf(YunDongEvent::class),
            22000 to listOf(RedPacketRainEvent::class, HomeRewardVideoTaskEvent::class),
            23001 to listOf(RewardReportEvent::class), 1000 to emptyList()
        )
        for ((type, expected) in table) {
            // A fresh collector for each type keeps each row's events apart.
            val posted = AdTestSupport.Events().use {
                presenter.dispatchCallback(type, 77, "id")
                all.map { it::class }
            }
            // The message names the row, for example "type 22000", when the lists differ.
            assertEquals("type $type", expected, posted)
        }
        // The subscribers that continue the jobs wait for these types at the video's position.
        AdTestSupport.Events().use {
            // All three dispatches go into one collector, so indexes 0, 1 and 2 follow the call
            // order.
            presenter.dispatchCallback(14000, 77, "id")
            presenter.dispatchCallback(20010, 77, "id")
            presenter.dispatchCallback(1014, 77, "id")
            // The 77 passed as the second argument comes back as the task type or position on each
            // event.
            assertEquals(77, (all[0] as TaskDoneEvent).getTaskType())
            assertEquals(77, (all[1] as WatchVideoEvent).position)
            assertEquals(77, (all[2] as UserWalletWithdrawEvent).position)
        }
    }

    @Test
    fun moduleTypeLabelsFollowTheCallbackAndReportType() {
        val presenter = RewardVideoPresenter(activity())
        // For type 2000 the label depends on the second argument: 1081 and NEW_USER_GIFT get their
        // own labels, and any other value gets the general fallback label.
        assertEquals("红包雨结果翻倍", presenter.getModuleType(2000, 1081))
        assertEquals("新人好礼翻倍", presenter.getModuleType(2000, RewardReportEvent.NEW_USER_GIFT))
        assertEquals("通用金币翻倍", presenter.getModuleType(2000, 5))
        assertEquals("天天领现金提现", presenter.getModuleType(5000, 1082))
        // Unlike 2000, type 5000 has no fallback, so an unlisted report type yields an empty
        // string.
        assertEquals("", presenter.getModuleType(5000, 5))
        assertEquals("签到提现弹窗", presenter.getModuleType(RewardReportEvent.ADVANCED_SIGN_IN, 0))
        // An unknown callback type also yields an empty string.
        assertEquals("", presenter.getModuleType(99, 0))
    }

    @Test
    fun doubleGoldVideoDoublesTheAwardOnce() {
        TestServer.start()
        // The user record is the one whose id UserManager returns, so the award below belongs to
        // the user the app is acting as.
        val user = StubServer.state.users.getValue(UserManager.getInstance().getUserId())
        // did identifies a 50-gold award made to that user.
        val did = StubServer.state.ads.award(user, 50)
        val activity = activity()
        AdTestSupport.Events().use {
            // Runs the doubling video twice with the same award id; waiting for all.size > i lets
            // each round's event arrive before the next round starts.
            repeat(2) { i ->
                RewardVideoPresenter.showRewardVideo(activity, 2000, 1081, "task1", did)
                idle()
                tap(activity, "关闭")
                TestServer.idleUntil(1_000) { all.size > i }
            }
            val event = all[0] as GoldDoubleSuccessEvent
            assertEquals(1081, event.position)
            // The event carries 50, the amount the doubling added.
            assertEquals(50, event.data!!.getGold())
            // The second attempt with the same award posts only a skip, which shows the award is
            // doubled once.
            assertTrue(all.single { it !== event } is AdSkipEvent)
        }
        // After both attempts the balance is 100, twice the 50 award.
        assertEquals(100, user.gold)
    }

    @Test
    fun envelopeAdTypeComesFromTheServerOrFails() {
        TestServer.start()
        // Seeds the type the server answers with; it is expected first in answers.
        StubServer.state.ads.envelopeAdType = 1
        val answers = mutableListOf<Any?>()
        val loader = EnvelopeAdTypeLoader(object : EnvelopeListener {
            override fun onAdTypeLoaded(data: EnvelopeGetAdTypeBean?) { answers += data?.ad_type }
            override fun onAdTypeFailed(errMsg: String) { answers += errMsg }
        })
        loader.requestAdType()
        TestServer.idleUntil { answers.size == 1 }
        val url = NetworkRequest.baseUrl
        // Points requests at an address where no server is expected, which drives the failure
        // path; finally restores the URL for later tests.
        NetworkRequest.baseUrl = "http://127.0.0.1:1/"
        try {
            loader.requestAdType()
            TestServer.idleUntil { answers.size == 2 }
        } finally {
            NetworkRequest.baseUrl = url
        }
        // The success delivers ad_type 1, and the failure delivers the loader's network error
        // message.
        assertEquals(listOf(1, "网络异常，请稍后重试"), answers)
    }
}
