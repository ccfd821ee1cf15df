package com.garrilix.walk.home

import android.view.View
import android.webkit.WebView
import com.garrilix.walk.R
import com.garrilix.walk.dialog.GoldDialogFragment
import com.garrilix.walk.dialog.NewYunDongRedDialogFragment
import com.garrilix.walk.dialog.ShowGoldDialogFragment
import com.garrilix.walk.plays.activity.HbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** 首页上原先没有入口的几处：运动页的红包、网页任务的结果 */
@RunWith(RobolectricTestRunner::class)
class HomeJoinsTest : HomePageTest() {

    @Test
    fun luckyRedPacketPaysAfterItsVideoInAFullWidthDialog() {
        openPastGuide()
        tap("手气红包")
        click(await<NewYunDongRedDialogFragment>().requireView(), "看视频领取")
        click(activity.window.decorView, "关闭")
        val gold = await<ShowGoldDialogFragment>()
        assertEquals("手气奖励", gold.getType())
        assertEquals(66, user.gold)
        // 弹窗按布局的 300dp 宽显示
        val layout = gold.requireView().findViewById<View>(R.id.hdTitleTv).parent as View
        assertEquals((300 * activity.resources.displayMetrics.density).toInt(), layout.width)
    }

    @Test
    fun taskPageHandsItsResultToTheHome() {
        openPastGuide()
        tap("红包雨")
        val web = Robolectric.buildActivity(HbyActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val view = shadowOf(web.findViewById<WebView>(R.id.common_web_view))
        // 页面的脚本在 Robolectric 下不跑：照页面里的调用调接口
        assertTrue("hby.taskFinish('task', 'hby', '3', '')" in URL(view.lastLoadedUrl).readText())
        (view.getJavascriptInterface("hby") as HbyActivity.TaskBridge).taskFinish("task", "hby", "3", "")
        assertTrue("任务完成" in texts(await<GoldDialogFragment>().requireView()))
    }
}
