/*
 * Thin wrappers over android.util.Log: i, info and log write at INFO, d and debug at DEBUG, warn
 * and warning at WARN, the last with an optional throwable.
 */
package jsbridge2

import android.util.Log

object JsLogger {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun warning(tag: String, msg: String, tr: Throwable?) {
        Log.w(tag, msg, tr)
    }

    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
