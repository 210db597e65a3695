/*
 * Follows translucent JsKit pages from start to close as frames laid over the host activity's
 * content view. The WebView comes from WebViewPool: the host app's start fills the pool, a page
 * takes that view with its context pointed at the activity, and the pool is refilled on the next
 * idle, so a second page gets a new view. Pages are closed by the back key, by the page calling
 * closePage and by finishWebView, and each must detach its frame.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.content.MutableContextWrapper
import android.view.KeyEvent
import android.view.ViewGroup
import com.calvenia.jsbridge.view.JSWebView
import game.host.MainActivity
import jsbridge2.ActivityListeners
import jsbridge2.JsWebFrameLayout
import jsbridge2.WebViewBridge
import jsbridge2.WebViewPool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class FloatingPageTest : JsKitTestBase() {

    private fun shown(main: Activity): JsWebFrameLayout {
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // The newest overlay is the last child added to the content view.
        return content.getChildAt(content.childCount - 1) as JsWebFrameLayout
    }

    @Test
    fun aFloatingPageLiesOverTheActivityUntilClosed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val told = ArrayList<Int>()
        val builder = JsKit.Builder(main, "http://127.0.0.1/popup").setJsBridgeName("app").setIsTranslucent(true)
            .setCallBackListener { code, _ -> told.add(code) }
        // the pool that the host app's start fills once the main thread idles gives the page its view and is refilled
        idle()
        assertEquals(1, WebViewPool.getPool().size)
        // The pool holds references; get() gives the view itself, checked below to be the one the
        // page uses.
        val pooled = WebViewPool.getPool().peek().get()
        builder.startWebView()
        var frame = shown(main)
        val web = frame.getChildAt(0) as JSWebView
        assertSame(pooled, web)
        // The view's context is a MutableContextWrapper whose base is now the activity that shows
        // it.
        assertSame(main, (web.context as MutableContextWrapper).baseContext)
        idle()
        val refilled = WebViewPool.getPool().peek().get()
        assertNotSame(web, refilled)
        val second = JsKit.Builder(main, "http://127.0.0.1/second").setIsTranslucent(true)
        second.startWebView()
        assertSame(refilled, shown(main).getChildAt(0))
        // Finishing the second page leaves the first page and its loaded URL in place.
        second.finishWebView()
        assertEquals("http://127.0.0.1/popup", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageFinished(web, "http://127.0.0.1/popup")
        // Only the first page's finished load reaches the listener, as code 1004.
        assertEquals(listOf(1004), told)
        frame.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertNull(frame.parent)
        // Closing with back also empties the registered activity listeners.
        assertTrue(ActivityListeners.listeners().isEmpty())

        // debugShareView opens the given URL in a new frame and answers 0.
        assertEquals(0, builder.debugShareView("http://127.0.0.1/other"))
        frame = shown(main)
        val other = frame.getChildAt(0) as JSWebView
        assertEquals("http://127.0.0.1/other", shadowOf(other).lastLoadedUrl)
        (shadowOf(other).getJavascriptInterface("app") as WebViewBridge).callAppFunc("closePage", "", 1)
        idle()
        assertEquals(1001, told.last())
        assertNull(frame.parent)

        builder.startWebView()
        frame = shown(main)
        builder.finishWebView()
        assertNull(frame.parent)
    }
}
