/*
 * Builds the page screen in onCreate. Without a JsContext it finishes at once. Otherwise it
 * applies the fullscreen and orientation settings, sets the layout, attaches the keyboard and
 * viewport helpers, wires the back button to finish and binds the web view.
 */
package com.calvenia.jsbridge.view

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import jsbridge2.JsBridgeActivity
import jsbridge2.SoftKeyboardListener
import jsbridge2.ViewportResizer
import res.ResIds

/**
 * A page in its own screen: opened by JsKit.Builder.startWebView with the key of its JsContext.
 */
class JSWebViewActivity : JsBridgeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jsContext = jsContext ?: return finish()
        isFullscreen = jsContext.jsConfig.isFullScreen
        requestedOrientation = jsContext.jsConfig.requestedOrientation
        setContentView(ResIds.layoutWebView)
        SoftKeyboardListener(this, null)
        ViewportResizer(this)
        findViewById<View>(ResIds.backBtn).setOnClickListener { finish() }
        webView = findViewById(ResIds.webView)
        webView?.bindJsContext(jsContext)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // nothing
    }
}
