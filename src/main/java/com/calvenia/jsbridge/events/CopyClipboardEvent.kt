/*
 * Copies text sent by the page to the system clipboard and replies to the page with a success
 * flag. If the activity is still alive afterward, it also hands the copied text to the host
 * through responseCallback with code 1006.
 */
package com.calvenia.jsbridge.events

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import jsbridge2.ConfigJsonCodec
import jsbridge2.JsContext
import jsbridge2.JsLogger
import jsbridge2.ResponseEvent

class CopyClipboardEvent(jsContext: JsContext) : ResponseEvent(jsContext) {

    @Keep
    data class Data(
        val copyStr: String
    )

    @Keep
    data class CallbackData (
        val result: Boolean
    )



    override fun handleEvent(name: String, data: String, eventId: Int) {
        val dataBean = ConfigJsonCodec.fromJson(data, Data::class.java) ?: return Log.e("JsBridge", "copy json to bean parse error").let {}
        JsLogger.info("JsBridge", "CopyClipboard execute")
        // 将文本内容放到系统剪贴板
        var result = false
        val activity = jsContext.activityRef?.get()
        if (activity != null) {
            if (activity.isFinishing) {
                JsLogger.warn("JsBridge", "activity finishing")
                // A finishing activity ends the handler here, so the page receives no response at
                // all.
                return
            }
            ContextCompat.getSystemService(activity, ClipboardManager::class.java)?.run {
                val clip = ClipData.newPlainText("label", dataBean.copyStr)
                this.setPrimaryClip(clip)
                result = true
            }
        }
        sendResponse("copyClipboardResponse", CallbackData(result), eventId)
        /**
         * A null activity gives null == false, which is false, so the host callback runs only for
         * a live, non-finishing activity.
         */
        if (jsContext.activityRef?.get()?.isFinishing == false) {
            // 将复制内容回调给宿主
            jsContext.responseCallback?.invoke(1006, dataBean.copyStr)
        }
    }

}
