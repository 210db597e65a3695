/*
 * Drives a full-screen JsKit page, where startWebView starts JSWebViewActivity instead of adding
 * an overlay. open() builds the host activity and a Builder with bridge name app, applies the
 * test's settings, then builds the page activity from the intent the host activity recorded; the
 * Builder and the listener's codes stay in fields for the assertions. call() plays the page's side
 * through the JavaScript interface and idles the main thread so the app's answer gets evaluated.
 * Answers are JSON quoted inside a JavaScript string, hence the escaped quotes in the expected
 * texts.
 */
package com.calvenia.jsbridge

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.WindowInsets
import android.webkit.WebChromeClient
import com.calvenia.jsbridge.view.JSWebViewActivity
import game.host.MainActivity
import jsbridge2.ResponseEvent
import jsbridge2.WebViewBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

class JsKitPageTest : JsKitTestBase() {
    private val told = ArrayList<Pair<Int, String?>>()
    private lateinit var main: Activity
    private lateinit var builder: JsKit.Builder

    private fun open(setup: JsKit.Builder.() -> Unit = {}): ActivityController<JSWebViewActivity> {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        builder = JsKit.Builder(main, "http://127.0.0.1/page").setJsBridgeName("app")
            .setCallBackListener { code, data -> told.add(code to data) }
        // Settings are applied before startWebView, so the started page sees them.
        builder.setup()
        builder.startWebView()
        return Robolectric.buildActivity(JSWebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    // the page's call; what the app evaluated in the page afterwards
    private fun call(page: JSWebViewActivity, name: String, data: String, eventId: Int): String? {
        (shadowOf(page.webView).getJavascriptInterface("app") as WebViewBridge).callAppFunc(name, data, eventId)
        idle()
        return shadowOf(page.webView).lastEvaluatedJavascript
    }

    @Test
    fun opensThePageInItsOwnScreen() {
        val controller = open {
            setHeaderParamMap(mapOf("uid" to "7")).setIsFullScreen(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).setJsDebug(true)
        }
        val page = controller.get()
        val web = shadowOf(page.webView)
        assertEquals("http://127.0.0.1/page", web.lastLoadedUrl)
        assertEquals(mapOf("uid" to "7"), web.lastAdditionalHttpHeaders)
        assertTrue(web.getJavascriptInterface("app") is WebViewBridge)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        // Full screen is checked only after the window gains focus; the status bar must then be
        // hidden.
        controller.windowFocusChanged(true)
        assertFalse(page.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))

        page.findViewById<View>(res.ResIds.backBtn).performClick()
        assertTrue(page.isFinishing)
        controller.destroy()
        // Destroying the finished page reports 1002 to the listener.
        assertEquals(1002, told.last().first)
    }

    @Test
    fun thePageCallsTheApp() {
        val page = open().get()
        // publicEvent hands the raw data string to the listener with code 1003.
        call(page, "publicEvent", "{\"score\":3}", 1)
        assertEquals(1003 to "{\"score\":3}", told.last())

        // The answer names copyClipboardResponse, reports result true and echoes eventId 2 so the
        // page can match it to its call.
        assertTrue(call(page, "copyClipboard", "{\"copyStr\":\"code 42\"}", 2)!!
            .contains("copyClipboardResponse\\\",\\\"data\\\":{\\\"result\\\":true},\\\"eventId\\\":2"))
        assertEquals("code 42", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // The listener then gets 1006 with the copied text, not the JSON that was sent.
        assertEquals(1006 to "code 42", told.last())

        // Here the data is a bare package name, not JSON; the host's own package counts as
        // installed.
        assertTrue(call(page, "queryAppInstall", "game.host", 3)!!.contains("\\\"installed\\\":true"))
        assertTrue(call(page, "queryAppInstall", "no.such.app", 4)!!.contains("\\\"installed\\\":false"))

        val back = page.findViewById<View>(res.ResIds.backBtn)
        // visible false hides the button with GONE, and gravity 1 mirrors it to scaleX -1.
        call(page, "setBackBtnVisible", "{\"visible\":false,\"gravity\":1}", 5)
        assertEquals(View.GONE, back.visibility)
        assertEquals(-1f, back.scaleX)
        call(page, "setBackBtnVisible", "{\"visible\":true,\"gravity\":0}", 6)
        assertEquals(View.VISIBLE, back.visibility)

        call(page, "openUrl", "https://example.com/x", 7)
        val browser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://example.com/x"), browser.data)

        // closePage finishes the page and reports 1001 with closePage as the data.
        call(page, "closePage", "", 8)
        assertEquals(1001 to "closePage", told.last())
        assertTrue(page.isFinishing)
    }

    @Test
    fun anUnknownNameIsLoggedAndGetsNoAnswer() {
        val page = open().get()
        val before = shadowOf(page.webView).lastEvaluatedJavascript
        // An unknown name leaves the last evaluated script unchanged, so the page gets no answer.
        assertEquals(before, call(page, "noSuchEvent", "{}", 9))
        assertTrue(ShadowLog.getLogsForTag("JsBridge").any { it.msg.startsWith("NoEvent execute , name = noSuchEvent") })
    }

    @Test
    fun permissionResultsAnswerZeroOneTwo() {
        val page = open().get()
        val camera = arrayOf(Manifest.permission.CAMERA)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        // Without the permission nothing is evaluated yet; the answer waits for the system request
        // made with code 1002.
        assertNull(call(page, "requestPermission", "{\"permissionName\":[\"android.permission.CAMERA\"]}", 11))
        assertEquals(1002, shadowOf(page).lastRequestedPermission.requestCode)

        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        // Denied while a rationale should be shown answers 1, denied without one answers 2,
        // granted answers 0; each answer keeps eventId 11 of the waiting call.
        page.onRequestPermissionsResult(1002, camera, denied)
        idle()
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript.contains("{\\\"result\\\":1},\\\"eventId\\\":11"))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        page.onRequestPermissionsResult(1002, camera, denied)
        idle()
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript.contains("{\\\"result\\\":2}"))
        page.onRequestPermissionsResult(1002, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript.contains("{\\\"result\\\":0}"))

        // With the permission already held, the answer 0 comes at once with its own eventId and no
        // result round trip.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(call(page, "requestPermission", "{\"permissionName\":[\"android.permission.CAMERA\"]}", 12)!!
            .contains("{\\\"result\\\":0},\\\"eventId\\\":12"))
    }

    @Test
    fun theAppSendsDataToThePage() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        try {
            JsKit.Builder(main, "http://127.0.0.1/page").sendDataToWeb("x")
            fail()
        } catch (expected: RuntimeException) {
        }
        val early = JsKit.Builder(main, "http://127.0.0.1/page").setJsBridgeName("app")
        // With a bridge name but no page started, the data is dropped and only a log line tells of
        // it.
        early.sendDataToWeb("dropped")
        assertTrue(ShadowLog.getLogsForTag("JsBridge").any { it.msg.startsWith("jsbridge has not init") })

        val page = open().get()
        builder.sendDataToWeb("{\"level\":2}")
        idle()
        // The data travels as a string field of the message, hence one more level of escaping on
        // its quotes.
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript
            .startsWith("javascript:onAppFunctionCallback('{\\\"name\\\":\\\"publicResponseEvent\\\",\\\"data\\\":\\\"{\\\\\\\"level"))
        // a reply with no data still reaches the page
        (page.jsContext!!.bridge!!.listeners["publicEvent"] as ResponseEvent).sendResponse("publicResponseEvent", null, 5)
        idle()
        // With null data the message holds only the name and eventId, with no data key.
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript.endsWith("publicResponseEvent\\\",\\\"eventId\\\":5}')"))
    }

    @Test
    fun theFileChooserGivesThePageTheChosenFile() {
        val page = open().get()
        val given = ArrayList<Array<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        val chooser = shadowOf(page.webView).webChromeClient
        fun choose(): Intent {
            // onShowFileChooser must return true, keep the callback and start a chooser for
            // result.
            assertTrue(chooser.onShowFileChooser(page.webView, { given.add(it) }, params))
            return shadowOf(page).nextStartedActivityForResult.intent
        }
        val offered = choose()
        assertEquals(Intent.ACTION_CHOOSER, offered.action)
        val picked = Uri.parse("content://media/picked/1")
        shadowOf(page).receiveResult(offered, Activity.RESULT_OK, Intent().setData(picked))
        // A picked content uri comes back as a one-element array.
        assertEquals(picked, given.last()!![0])

        val photo = choose()
        // The chooser offers a camera capture as an initial intent, with its output uri set in
        // advance.
        val camera = photo.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // A photo result carries no data, so the callback gets the camera's preset output uri.
        shadowOf(page).receiveResult(photo, Activity.RESULT_OK, null)
        assertEquals(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT), given.last()!![0])

        // Cancelling hands the callback null.
        shadowOf(page).receiveResult(choose(), Activity.RESULT_CANCELED, null)
        assertNull(given.last())
    }
}
