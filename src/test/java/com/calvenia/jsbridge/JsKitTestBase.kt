/*
 * Gives the JsKit tests a shared app, server address and main-thread helpers. The server is
 * started on the port of the server_url resource before each test, and resetJsKit puts every
 * static holder back to empty afterwards. idle() runs what is queued on the main looper once;
 * waitFor() repeats that while answers come from other threads.
 */
package com.calvenia.jsbridge

import android.app.Application
import android.net.Uri
import android.os.Looper
import game.host.HostTestBase
import game.host.R
import jsbridge2.ActivityListeners
import jsbridge2.ShareConfigFetcher
import jsbridge2.SharedMapHolder
import jsbridge2.WebViewPool
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * Starts the stand-in server and clears JsKit's static state after each test, as a new process would.
 */
abstract class JsKitTestBase : HostTestBase() {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val server: String get() = app.getString(R.string.server_url)

    @Before
    fun startServer() {
        StubServer.start(Uri.parse(server).port)
        // the scene config's cache dir is fixed at its first use for the process: in the files dir of the
        // test that came first, which Robolectric deletes after that test
        ShareConfigFetcher.cacheDir.mkdirs()
    }

    @After
    fun resetJsKit() {
        JsKit.popupShowing.set(false)
        JsKit.resInfo = null
        // Closing the condition makes the next test's block wait again until JsKit is ready.
        JsKit.readyCondition.close()
        ShareConfigFetcher.cachedConfig = null
        ActivityListeners.listeners().clear()
        SharedMapHolder.getMap().clear()
        WebViewPool.getPool().clear()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main thread's tasks until done() holds, while answers arrive on other threads. */
    fun waitFor(done: () -> Boolean) {
        // 100 rounds with 50 ms sleeps give about five seconds before the test fails.
        repeat(100) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }
}
