/*
 * Keeps one process-wide list of weak references, so being listed does not keep a host alive;
 * cleared entries stay until a caller removes them.
 */
package jsbridge2

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import java.lang.ref.WeakReference

/**
 * The open pages' hosts (activities and floating frames); JSWebView's WebViewClient tells each of them about page loads.
 */
object ActivityListeners {
    private val list = ArrayList<WeakReference<ActivityListener>>()

    /**
     * Hands out the backing list itself, not a copy, with no locking, so callers add, remove and
     * iterate it directly.
     */
    fun listeners(): MutableList<WeakReference<ActivityListener>> {
        return list
    }

    interface ActivityListener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

        fun onPageFinished(view: WebView?, url: String?)

        fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

        fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?)
    }
}
