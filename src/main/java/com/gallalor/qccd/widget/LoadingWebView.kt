package com.gallalor.qccd.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import unnamed.WebLoadingListener

/** A web view that tells a [WebLoadingListener] how its page loads. */
class LoadingWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    fun setWebLoadingListener(listener: WebLoadingListener) {
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) =
                listener.onPageStarted(view, url, favicon)

            override fun onPageFinished(view: WebView?, url: String?) = listener.onPageFinished(view, url)

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) =
                listener.onReceivedHttpError(view, request, errorResponse)

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) =
                listener.onReceivedError(view, request, error)
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) = listener.onProgressChanged(view, newProgress)

            override fun onReceivedTitle(view: WebView?, title: String?) = listener.onReceivedTitle(view, title)
        }
    }
}
