/*
 * Pre-creates `JSWebView` instances during main-thread idle time so a web view can be ready before
 * it is needed. They are built on a `MutableContextWrapper` around the application, so the context
 * can later be swapped. `mApplication` must be set before `preload` or `ensurePoolSize` runs.
 */
package jsbridge2

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.MessageQueue
import com.calvenia.jsbridge.view.JSWebView
import java.lang.ref.SoftReference
import java.util.Stack

object WebViewPool {
    lateinit var mApplication : Application
    private val pool = lazy {
        // Entries are soft references, so the system may clear them when memory is short, and
        // `get()` can then return null.
        Stack<SoftReference<JSWebView>>()
    }
    var poolSize = 1

    // 返回 false，空闲回调只执行一次
    @JvmStatic
    fun ensurePoolSize() : Boolean {
        // Adds at most one web view per call, even when the pool is several short.
        if (pool.value.size < poolSize) {
            val wrapper = MutableContextWrapper(mApplication)
            val jsWebView = JSWebView(wrapper)
            pool.value.add(SoftReference(jsWebView))
        }
        return false
    }

    fun createWebView(ctx: Context) : JSWebView {
        return JSWebView(MutableContextWrapper(ctx))
    }

    fun getPool(): Stack<SoftReference<JSWebView>> {
        return pool.value
    }

    fun preload() {
        MainThreadHelper.postIdleHandler(MessageQueue.IdleHandler {
            ensurePoolSize()
        })
    }
}
