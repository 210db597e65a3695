/*
 * Handles a bridge event by opening the URL in `data` with a browsable `ACTION_VIEW` intent
 * started from the context's activity. Nothing happens once that activity has been collected.
 */
package jsbridge2

import android.content.Intent
import android.net.Uri

class DownloadEvent(jsContext: JsContext) : BaseEvent(jsContext) {
    /**
     * 用浏览器打开 data 中的链接
     */
    override fun execute(name: String, data: String, eventId: Int) {
        JsLogger.i("JsBridge", "url: $data")
        val activity = jsContext.activityRef?.get()
        activity?.let {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.data = Uri.parse(data)
            }
            it.startActivity(intent)
        }
    }
}
