package com.garrilix.walk.plays.activity

import com.garrilix.common.webview.WebViewActivity
import unnamed.FragmentBackLiveData

/**
 * 红包雨网页：extras url 与 Title；关闭时告诉首页
 */
class HbyActivity : WebViewActivity() {

    override fun pageUrl(): String = intent.getStringExtra("url") ?: ""

    override fun onDestroy() {
        super.onDestroy()
        FragmentBackLiveData.hbyBackLiveData().value = true
    }
}
