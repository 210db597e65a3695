/*
 * Base activity that hosts a bridge web view. It takes its `JsContext` from `SharedMapHolder`
 * using a key passed in the intent, and registers itself as a global activity listener.
 * `onDestroy` undoes that setup in reverse and reports the close through the context callback.
 * Permission and activity results are forwarded to the bridge and the web view, and the system
 * bars are reapplied from `isFullscreen` on every focus change.
 */
package jsbridge2

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.calvenia.jsbridge.events.RequestPermissionEvent
import com.calvenia.jsbridge.view.JSWebView
import java.lang.ref.WeakReference

abstract class JsBridgeActivity : androidx.appcompat.app.AppCompatActivity(), ActivityListeners.ActivityListener {
    /**
     * Null when the intent carries no key or the map has no entry for it; every use below is
     * null-safe.
     */
    var jsContext: JsContext? = null
    /**
     * Kept so `onDestroy` removes the very same reference object it added to `ActivityListeners`.
     */
    var listenerRef: WeakReference<ActivityListeners.ActivityListener>? = null
    /**
     * Read on each focus change, so a new value takes effect the next time the window gains or
     * loses focus.
     */
    var isFullscreen = false
    /**
     * Must be set by the subclass; otherwise teardown and file-chooser results skip the web view.
     */
    var webView: JSWebView? = null

    fun hideSystemBars() {
        // Content draws behind the bars while they are hidden.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe shows the bars only briefly; they then hide again on their own.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        supportActionBar?.hide()
    }

    fun showSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // With no controller available, the bars are left as they are.
        val controller = ViewCompat.getWindowInsetsController(window.decorView) ?: return
        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listenerRef = WeakReference(this)
        val key = intent.getStringExtra("intent_context_key")
        if (key != null) {
            // The cast throws if the stored value under this key is not a `JsContext`.
            jsContext = SharedMapHolder.getMap()[key] as JsContext?
        }
        // A weak reference lets events reach this activity without keeping it alive after it is
        // destroyed.
        jsContext?.activityRef = WeakReference(this)
        ActivityListeners.listeners().add(listenerRef!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Bridge listeners are cleared first, so no event handler is left pointing at this
        // activity.
        jsContext?.bridge?.listeners?.clear()
        listenerRef?.let {
            ActivityListeners.listeners().remove(it)
        }
        jsContext?.sessionId?.let {
            // The context is dropped from the shared map under its `sessionId`.
            SharedMapHolder.getMap().remove(it)
        }
        // The web view is detached from its parent before `destroy()` is called.
        webView?.parent?.let { parent ->
            if (parent is ViewGroup) {
                parent.removeView(webView)
            }
        }
        webView?.destroy()
        // The owner is told the activity is gone only after teardown has finished.
        jsContext?.responseCallback?.invoke(1002, "jsbridge activity onDestroy()")
    }

    fun sendPermissionResult(resultCode: Int) {
        // The listener registered as "requestPermission" must be a `RequestPermissionEvent`, or
        // this cast throws; if no listener is registered, nothing is sent.
        val callback = jsContext?.bridge?.listeners?.get("requestPermission") as RequestPermissionEvent?
        callback?.sendResponse("requestPermissionResponse",
            RequestPermissionEvent.CallbackData(resultCode),
                RequestPermissionEvent.mCallbackId)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only requests made with code 1002 are answered; the result sent is 0 if all are granted,
        // 1 if denied, 2 if denied permanently.
        if (requestCode == 1002) {
            val permissionNotAllow = grantResults.any {
                PackageManager.PERMISSION_GRANTED != it
            }
            if (permissionNotAllow) {
                // 拒绝了申请权限
                val deniedPermanently = permissions.indices.any {
                    // After a denial, a false `shouldShowRequestPermissionRationale` means the
                    // user chose not to be asked again.
                    PackageManager.PERMISSION_GRANTED != grantResults[it] &&
                        !shouldShowRequestPermissionRationale(permissions[it])
                }
                if (deniedPermanently) {
                    // 永久拒绝
                    sendPermissionResult(2)
                    return
                }
                // 普通拒绝
                sendPermissionResult(1)
                return
            } else {
                // 同意权限
                sendPermissionResult(0)
                return
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        JsLogger.d("JsBridge", "current device sdk version = " + Build.VERSION.SDK_INT)
        // Reapplied on each focus change because the system can show the bars again, for example
        // after a dialog closes.
        if (isFullscreen) {
            hideSystemBars()
        } else {
            showSystemBars()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // nothing
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        // 在这里可以处理错误码
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                // Results for code 1001 go to the web view, for example a file chooser's answer.
                webView?.handleActivityResult(resultCode, data)
            }
            1002 -> {
                // 权限结果在 onRequestPermissionsResult 中处理
            }
            else -> {
                JsLogger.d("JsBridge", "nothing todo,request_code = $requestCode")
            }
        }
    }
}
