/*
 * Runs work on the main thread through one lazily made main-looper Handler. A runnable runs at
 * once when the caller is already on the main thread and is posted otherwise, while idle handlers
 * are always posted before being added.
 */
package jsbridge2

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue

object MainThreadHelper {
    private val handlerLazy: Handler
            by lazy { Handler(Looper.getMainLooper()) }

    fun postIdleHandler(handler: MessageQueue.IdleHandler) {
        handlerLazy.post { addIdle(handler) }
    }

    /**
     * Looper.myQueue() is the queue of the calling thread, and that is the main thread because
     * addIdle only runs from a post to the main-looper handler.
     */
    private fun addIdle(handler: MessageQueue.IdleHandler) {
        Looper.myQueue().addIdleHandler(handler)
    }

    fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
            return
        }
        handlerLazy.post(runnable)
    }
}
