/*
 * Covers two paths into the home page: the lucky red packet, which pays gold after its video ad
 * closes, and the red-rain web task page, which hands its result back to the home. Both tests
 * start from openPastGuide, tap buttons by their label and wait for dialogs through await. The
 * second test builds HbyActivity from the intent the home started. It then makes the page's
 * requests and its JavaScript bridge call by hand. Gold is read from the StubServer user, so the
 * checks see the server's grants directly.
 */
package com.garrilix.walk.home

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.garrilix.walk.R
import com.garrilix.walk.TestServer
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
import stubserver.HomeRoutes
import java.net.HttpURLConnection
import java.net.URL

/** 首页上原先没有入口的几处：运动页的红包、网页任务的结果 */
@RunWith(RobolectricTestRunner::class)
class HomeJoinsTest : HomePageTest() {

    @Test
    fun luckyRedPacketPaysAfterItsVideoInAFullWidthDialog() {
        openPastGuide()
        tap("手气红包")
        // await returns only once the dialog is in the page's child fragment manager, so
        // requireView is ready here.
        val red = await<NewYunDongRedDialogFragment>().requireView()
        assertEquals("手气红包", red.findViewById<TextView>(R.id.hdTitleTv).text.toString())
        click(red, "看视频领取")
        // The video ad is drawn in the activity window rather than inside the dialog, so its close
        // text is searched from the decor view.
        click(activity.window.decorView, "关闭")
        val gold = await<ShowGoldDialogFragment>()
        assertEquals("手气奖励", gold.getType())
        // user.gold is read from the server state on each access, so this confirms the grant
        // itself and not just the dialog.
        assertEquals(66, user.gold)
        // 弹窗按布局的 300dp 宽显示
        val layout = gold.requireView().findViewById<View>(R.id.hdTitleTv).parent as View
        // The expected width converts 300dp to pixels: at density 1.0 it is 300, at density 2.0 it
        // is 600.
        assertEquals((300 * activity.resources.displayMetrics.density).toInt(), layout.width)
    }

    @Test
    fun taskPageHandsItsResultToTheHome() {
        openPastGuide()
        tap("红包雨")
        val web = Robolectric.buildActivity(HbyActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val view = shadowOf(web.findViewById<WebView>(R.id.common_web_view))
        // 页面的脚本在 Robolectric 下不跑：照页面里的脚本发领金币的请求（第二次当天不再给），再调接口
        val pageUrl = URL(view.lastLoadedUrl)
        assertTrue("hby.taskFinish('task', 'hby', '3', '')" in pageUrl.readText())
        // URL(pageUrl, "/" + route) keeps the page's host and replaces its path. After two
        // identical POSTs the balance equals a single WEB_TASK_GOLD.
        repeat(2) { takeTaskGold(URL(pageUrl, "/" + HomeRoutes.WEB_TASK)) }
        assertEquals(HomeRoutes.WEB_TASK_GOLD, user.gold)
        (view.getJavascriptInterface("hby") as HbyActivity.TaskBridge).taskFinish("task", "hby", "3", "")
        val done = await<GoldDialogFragment>().requireView()
        assertTrue("任务完成" in texts(done))
        click(done, "开心收下")
        // The home reloads its data after the dialog closes, so the gold label changes only once
        // that reload has been answered.
        TestServer.idleUntil { texts(page.requireView()).any { "金币 ${HomeRoutes.WEB_TASK_GOLD}" in it } }
        assertTrue(texts(page.requireView()).any { "金币 ${HomeRoutes.WEB_TASK_GOLD}" in it })
    }

    /** 页面脚本里的 fetch：POST，uid 头，任务 id */
    private fun takeTaskGold(url: URL) = (url.openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("uid", user.uid)
        outputStream.use { it.write("{\"task_id\":\"3\"}".toByteArray()) }
        inputStream.use { it.readBytes() }
    }
}
