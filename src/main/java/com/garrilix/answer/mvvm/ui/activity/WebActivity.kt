/*
 * A web page screen whose URL and title-bar transparency come from intent extras; the base class
 * loads the page.
 */
package com.garrilix.answer.mvvm.ui.activity

import android.graphics.Color
import android.os.Bundle
import com.garrilix.common.webview.WebViewActivity

/**
 * 网页页面：extras web_url、web_titlebar_bg_is_alpha（true 标题栏透明）
 */
class WebActivity : WebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The background is changed after super.onCreate, once the base class has set up titleBar.
        if (intent.getBooleanExtra("web_titlebar_bg_is_alpha", false)) {
            titleBar.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun pageUrl(): String = intent.getStringExtra("web_url") ?: ""
}
