/*
 * Hosts one WebView page. onCreate reads the Title and isShowClose extras, wires the back and
 * close buttons, enables JavaScript, and loads the address from pageUrl(), which subclasses may
 * override; with no Url extra it loads an empty string. launch() starts the activity with matching
 * extras. Back presses step through the page history before the activity closes.
 */
package com.garrilix.common.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.walk.R

/**
 * 网页页面：extras Url、Title、isShowClose（false 隐藏关闭按钮）
 */
open class WebViewActivity : AppCompatActivity() {

    protected lateinit var webView: WebView
    protected lateinit var titleBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_web)
        titleBar = findViewById(R.id.common_web_title_bar)
        webView = findViewById(R.id.common_web_view)
        val titleView = findViewById<TextView>(R.id.common_web_title)
        titleView.text = intent.getStringExtra("Title")
        findViewById<View>(R.id.common_web_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.common_web_close).apply {
            // isShowClose defaults to true, so the close button stays visible unless the extra is
            // explicitly false.
            visibility = if (intent.getBooleanExtra("isShowClose", true)) View.VISIBLE else View.GONE
            setOnClickListener { finish() }
        }
        webView.settings.javaScriptEnabled = true
        // Setting a default WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The page's own title fills in only when no Title extra was given. Once the text
                // is set, later page titles are ignored.
                if (titleView.text.isNullOrEmpty()) titleView.text = title
            }
        }
        webView.loadUrl(pageUrl())
    }

    /** 要打开的网址 */
    protected open fun pageUrl(): String = intent.getStringExtra("Url") ?: ""

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, url: String, title: String, isShowClose: Boolean) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra("Url", url)
                    .putExtra("Title", title)
                    .putExtra("isShowClose", isShowClose)
            )
        }
    }
}
