/*
 * A WebView that wires a JsContext to a page. bindJsContext turns on scripts, registers the bridge
 * events, passes page events to the activity listeners, serves cached index pages and loads the
 * url. The chrome client is state shared with handleActivityResult, which later reads and clears
 * its pending file callback and camera uri.
 */
package com.calvenia.jsbridge.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.events.BackBtnVisibleEvent
import com.calvenia.jsbridge.events.CopyClipboardEvent
import com.calvenia.jsbridge.events.QueryAppInstallEvent
import com.calvenia.jsbridge.events.RequestPermissionEvent
import jsbridge2.ActivityListeners
import jsbridge2.ClosePageEvent
import jsbridge2.DownloadEvent
import jsbridge2.ImageChooserChromeClient
import jsbridge2.JsContext
import jsbridge2.PublicEvent
import jsbridge2.SharePageUrls
import jsbridge2.WebViewBridge
import java.io.File

class JSWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs) {

    private val chromeClient = ImageChooserChromeClient()

    /**
     * Adds the bridge with its events under jsConfig.bridgeName, the file chooser and the load listeners, then loads
     * the url with the header params.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun bindJsContext(jsContext: JsContext) {
        val jsConfig = jsContext.jsConfig
        // Set before loadUrl at the end, so the first load already runs scripts and has DOM
        // storage.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // setWebContentsDebuggingEnabled is static, so it affects every WebView in the process,
        // not only this one.
        setWebContentsDebuggingEnabled(jsConfig.isDebug)
        val bridge = WebViewBridge(this)
        bridge.register("closePage", ClosePageEvent(jsContext))
        bridge.register("publicEvent", PublicEvent(jsContext))
        bridge.register("copyClipboard", CopyClipboardEvent(jsContext))
        bridge.register("queryAppInstall", QueryAppInstallEvent(jsContext))
        bridge.register("requestPermission", RequestPermissionEvent(jsContext))
        bridge.register("setBackBtnVisible", BackBtnVisibleEvent(jsContext))
        bridge.register("openUrl", DownloadEvent(jsContext))
        jsContext.bridge = bridge
        // Without a bridgeName no interface is exposed, and the page cannot reach the registered
        // events.
        jsConfig.bridgeName?.let { addJavascriptInterface(bridge, it) }
        // The chrome client gets the context before it is installed, so a file chooser opened by
        // the first page already has it.
        chromeClient.jsContext = jsContext
        webChromeClient = chromeClient
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Listeners are weak references; an entry whose target was collected gives null
                // and is skipped.
                ActivityListeners.listeners().forEach { it.get()?.onPageStarted(view, url, favicon) }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                ActivityListeners.listeners().forEach { it.get()?.onPageFinished(view, url) }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                ActivityListeners.listeners().forEach { it.get()?.onReceivedError(view, request, error) }
            }

            // the popup's index page that preloadPopups cached, while the cache is in use; the rest goes to the network
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val file = request?.let { SharePageUrls.getIndexFilePath(it.url.toString()) }?.let { File(it) }
                // Falls back to the network when the url maps to no file, when the file is
                // missing, or when JsKit turns the cache off. A cached index whose file was
                // deleted therefore loads normally.
                if (file == null || !file.exists() || !JsKit.isUseCache()) return null
                return WebResourceResponse("text/html", "utf-8", file.inputStream())
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                ActivityListeners.listeners().forEach { it.get()?.onReceivedHttpError(view, request, errorResponse) }
            }
        }
        loadUrl(jsConfig.url, jsConfig.headerParamMap)
    }

    /**
     * The file chooser's result (request code 1001): the picked uri, else the camera's, nothing on cancel.
     */
    fun handleActivityResult(resultCode: Int, data: Intent?) {
        // The callback is cleared before it is answered, so a second result cannot answer it
        // again; with no pending callback the result is ignored.
        val callback = chromeClient.filePathCallback ?: return
        chromeClient.filePathCallback = null
        if (resultCode != Activity.RESULT_OK) {
            // The WebView needs exactly one answer per callback, null included, before it will
            // open another chooser.
            callback.onReceiveValue(null)
            return
        }
        val picked = data?.data
        if (picked != null) {
            callback.onReceiveValue(arrayOf(picked))
            return
        }
        // No data uri means the picture came from the camera into cameraImageUri; the media
        // scanner is told about the new file before it is returned.
        val cameraUri = chromeClient.cameraImageUri
        if (cameraUri != null) {
            chromeClient.notifyMediaScanner()
            callback.onReceiveValue(arrayOf(cameraUri))
        } else {
            callback.onReceiveValue(null)
        }
    }
}
