/*
 * Covers the share popup path: JsKit's setup by the host app, startShareView's answers while the
 * scene config and the page file are still on their way, serving the page from its cached file,
 * and keeping the cached config when a fetch returns garbage. share() asks for a scene's popup
 * through a fresh Builder with an empty URL; for scene 1 the page loaded is server plus
 * fissionPopup/1. request() is the plain main-frame GET that shouldInterceptRequest is fed.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import com.calvenia.jsbridge.config.JsRemoteConfig
import com.calvenia.jsbridge.model.ResInfo
import com.calvenia.jsbridge.sharepopup.ShareScene
import com.calvenia.jsbridge.view.JSWebView
import game.host.MainActivity
import jsbridge2.ConfigJsonCodec
import jsbridge2.JsWebFrameLayout
import jsbridge2.ShareConfigFetcher
import jsbridge2.SharePageUrls
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.StubServer

class SharePopupTest : JsKitTestBase() {

    private fun share(main: Activity, scene: String) =
        JsKit.Builder(main, "").setJsBridgeName("app").setHeaderParamMap(mapOf("ver" to "1")).startShareView(ShareScene(scene))

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun theHostAppSetsJsKitUp() {
        // The host app's start fills resInfo in the background, hence the wait; readyCondition
        // must be open by then.
        waitFor { JsKit.resInfo != null }
        assertTrue(JsKit.readyCondition.block(1))
        assertTrue(JsKit.isUseCache())
        assertSame(app, JsKit.bridgeConfig!!.application)
        assertEquals(server + "jskit/res_info", JsKit.remoteConfig!!.getResFetchUrl())
    }

    @Test
    fun startShareViewShowsAnOpenScenesCachedPageOneAtATime() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Before the scene config is cached the answer is 1; the config then lists popups 101 and
        // 102 for the first scene.
        assertEquals(1, share(main, "1"))
        waitFor { ShareConfigFetcher.cachedConfig != null }
        assertEquals(listOf("101", "102"), ShareConfigFetcher.cachedConfig!!.data!![0].popupIds)
        // With the config cached, scene 2 answers 2, and scene 1 still answers 1 until its page
        // file is on disk.
        assertEquals(2, share(main, "2"))
        assertEquals(1, share(main, "1"))

        val page = server + "fissionPopup/1"
        waitFor { File(SharePageUrls.getIndexFilePath(page)!!).exists() && JsKit.isUseCache() }
        assertTrue(File(SharePageUrls.getIndexFilePath(page)!!).readText().contains("share popup of scene 1"))
        // Once the file exists and the cache is in use, the popup is shown and the answer is 0.
        assertEquals(0, share(main, "1"))
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        val frame = content.getChildAt(content.childCount - 1) as JsWebFrameLayout
        val web = frame.getChildAt(0) as JSWebView
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // the page's request is answered from the cached file while the cache is in use, any other from the network
        val client = shadowOf(web).webViewClient
        val cached = client.shouldInterceptRequest(web, request(page))!!
        assertEquals("text/html", cached.mimeType)
        assertArrayEquals(File(SharePageUrls.getIndexFilePath(page)!!).readBytes(), cached.data.readBytes())
        // Any other URL gets null, so the WebView loads it from the network.
        assertNull(client.shouldInterceptRequest(web, request(server + "fissionPopup/2")))
        val resInfo = JsKit.resInfo
        // ResInfo(false) turns the cache off, and the page's own URL is then no longer
        // intercepted.
        JsKit.resInfo = ResInfo(false)
        assertNull(client.shouldInterceptRequest(web, request(page)))
        JsKit.resInfo = resInfo
        // While a popup is up another share answers 2; release() frees the slot and the next call
        // shows one again.
        assertEquals(2, share(main, "1"))
        frame.release()
        assertEquals(0, share(main, "1"))
    }

    @Test
    fun aBadConfigAnswerLeavesTheCacheAsItWas() {
        // the cache file outlives a test, so wait for this fetch's own write, not for the old file's read
        var fetched = false
        ShareConfigFetcher.fetchSceneConfig(null) { fetched = true }
        waitFor { fetched }
        // After a good fetch, the cached config and the file on disk hold the same JSON.
        val cached = ConfigJsonCodec.toJson(ShareConfigFetcher.cachedConfig!!)
        val file = File(ShareConfigFetcher.cacheDir, "scene_config")
        assertEquals(cached, file.readText())
        StubServer.start(0).route("/bad/update/get_scene_config") { _, _, _ ->
            StubServer.Answer(200, "text/html", "<html>".toByteArray())
        }
        // Pointing the share config host at the route that answers HTML makes the next fetch fail
        // to parse.
        JsKit.remoteConfig = JsRemoteConfig.Builder().apply { shareConfigHost = server + "bad" }.build()
        ShareConfigFetcher.fetchSceneConfig(null)
        waitFor { ShadowLog.getLogsForTag("JsBridge").any { it.msg.startsWith("gson toBean parse error") } }
        // After the parse error, both the in-memory config and the file are unchanged.
        assertEquals(cached, ConfigJsonCodec.toJson(ShareConfigFetcher.cachedConfig!!))
        assertEquals(cached, file.readText())
    }
}
