/*
 * Shows the red-envelope-rain web page through WebViewActivity and exposes TaskBridge to page
 * scripts under the name hby. A finished task becomes a GoldEvent on EventBus, and destroying the
 * screen sets hbyBackLiveData to true.
 */
package com.garrilix.walk.plays.activity

import android.webkit.JavascriptInterface
import com.garrilix.common.event.GoldEvent
import com.garrilix.common.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import unnamed.FragmentBackLiveData

/**
 * 红包雨网页：extras url 与 Title；页面以 hby.taskFinish(...) 把任务结果交给首页；关闭时告诉首页
 */
class HbyActivity : WebViewActivity() {

    /** 页面加载前挂上任务接口 */
    override fun pageUrl(): String {
        webView.addJavascriptInterface(TaskBridge(), "hby")
        // A missing url extra loads an empty string.
        return intent.getStringExtra("url") ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        FragmentBackLiveData.hbyBackLiveData().value = true
    }

    /** 网页任务的接口：任务完成时页面调用，首页弹出任务金币 */
    class TaskBridge {
        /**
         * Without this annotation the method can't be reached from page scripts.
         */
        @JavascriptInterface
        fun taskFinish(type: String, eventId: String, taskId: String, pkgName: String) = EventBus.getDefault().post(
            GoldEvent(GoldEvent.POSITION_HOME_TASK, true, type, eventId = eventId, taskId = taskId, pkgName = pkgName)
        )
    }
}
