/*
 * Gathers the page-loading callbacks of WebViewClient and WebChromeClient in one interface, so a
 * host page can follow start, progress, title, finish and both kinds of error together. Every
 * argument is nullable.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/** What a page that hosts a web view hears of its loading. */
interface WebLoadingListener {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun onProgressChanged(view: WebView?, newProgress: Int)
    fun onPageFinished(view: WebView?, url: String?)
    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?)
    fun onReceivedTitle(view: WebView?, title: String?)
    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
}
