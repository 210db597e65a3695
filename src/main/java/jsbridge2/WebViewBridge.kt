/*
 * Binds a WebView to named native handlers. Page calls to callAppFunc are posted to the main
 * thread and dispatched by name through listeners. callJs posts script text back to the WebView
 * for evaluation and logs the result.
 */
package jsbridge2

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.lang.ref.WeakReference

// 前端 => Native：前端调用 callAppFunc(eventName, data, eventId)，按 eventName 分发到已注册的 JsEvent。
// Native => 前端：ResponseEvent 通过 callJs 调用 onAppFunctionCallback(strData)。
class WebViewBridge(webView: WebView) {
    /**
     * Held weakly, so the bridge does not keep the WebView alive; once it is collected, callJs
     * does nothing.
     */
    private val webViewRef: WeakReference<WebView> = WeakReference(webView)
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Public and unsynchronized, and dispatch reads it on the main thread. Registering a name a
     * second time replaces the earlier event.
     */
    val listeners = HashMap<String, JsEvent>()

    private fun evaluateJavascript(webView: WebView, jsStr: String) {
        webView.evaluateJavascript(jsStr) {
            onEvalResult(it)
        }
    }

    private fun onEvalResult(s: String) {
        JsLogger.d("JsBridge", "onAppFuncCallback js callback $s")
    }

    /**
     * An unknown name is only logged as a warning; nothing is sent back to the page.
     */
    private fun dispatch(optName: String, data: String, eventId: Int) {
        if (listeners.containsKey(optName)) {
            listeners[optName]?.execute(optName, data, eventId)
        } else {
            val msg =
                "NoEvent execute , name = $optName , data = $data , eventId = $eventId"
            Log.w("JsBridge", msg)
        }
    }

    fun register(eventName: String, event: JsEvent) {
        this.listeners[eventName] = event
    }

    @JavascriptInterface
    fun callAppFunc(optName: String, data: String, eventId: Int) {
        JsLogger.i("JsBridge", "callAppFunc name:$optName---data=$data---eventId:$eventId")
        handler.post {
            dispatch(optName, data, eventId)
        }
    }

    fun callJs(jsStr: String) {
        // The WebView is fetched before posting, so the posted task holds a strong reference to it
        // until it runs.
        val webView = webViewRef.get() ?: return
        JsLogger.i("JsBridge", "call js=$jsStr")
        handler.post {
            evaluateJavascript(webView, jsStr)
        }
    }

    @JavascriptInterface
    fun onCallBackToWeb(message: String) {
        JsLogger.i("JsBridge", "onCallBackToWeb: $message")
    }
}
