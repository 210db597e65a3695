/*
 * Container view for a bridge web view that can sit in an ordinary layout or float in the window
 * manager (`isFloating`). `release` undoes the setup: it unregisters the listener, clears bridge
 * listeners, drops the context and removes this view the way it was added. The back key and
 * `finish()` both lead to `release`, and every detach notifies `JsKit`.
 */
package jsbridge2

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import com.calvenia.jsbridge.JsKit
import java.lang.ref.WeakReference

class JsWebFrameLayout(
    context: Context?, attrs: AttributeSet?
) : FrameLayout(context, attrs), ActivityListeners.ActivityListener, FinishTarget {

    var listener: WeakReference<ActivityListeners.ActivityListener>? = null
    var jsContext: JsContext? = null
    /**
     * Must match how the view was added, since `release` removes it from the window manager only
     * when this is true.
     */
    var isFloating: Boolean = false

    override fun onPageFinished(view: WebView?, url: String?) {
        val activity = jsContext?.activityRef?.get()
        activity?.let {
            if (!it.isFinishing) {
                // The load result is reported only while the owning activity exists and is not
                // finishing; after `release`, `jsContext` is null and nothing is sent.
                jsContext?.responseCallback?.invoke(1004, "page loaded finish")
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs on every detach, including the removal done by `release`.
        JsKit.onFloatingWebViewClose()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The back key is consumed on key-up only, so the matching key-down still goes through the
        // normal dispatch.
        return if (event != null && KeyEvent.ACTION_UP == event.action && KeyEvent.KEYCODE_BACK == event.keyCode) {
            release()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun finish() {
        release()
    }

    fun release() {
        listener?.let {
            ActivityListeners.listeners().remove(it)
        }
        jsContext?.bridge?.listeners?.clear()
        // Clearing the context means a second `release` finds nothing left to clear.
        jsContext = null
        clearAnimation()
        if (isFloating) {
            try {
                (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.removeView(this)
            } catch (e: Throwable) {
                // ignored
            }
        } else {
            (parent as? ViewGroup)?.removeView(this)
        }
    }
}
