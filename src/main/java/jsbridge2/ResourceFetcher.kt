/*
 * Runs on the IO dispatcher in GlobalScope, so the fetch outlives its caller and cannot be awaited
 * from here.
 */
package jsbridge2

import android.util.Log
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.model.ResInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Fetches the resource info; once JsKit.resInfo holds it, readyCondition opens for the preloads.
class ResourceFetcher {
    fun fetch(url: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null body or unparsable JSON ends the coroutine quietly, without touching
                // resInfo or opening readyCondition.
                val body = HttpRequester.get(url, null, null, true).body ?: return@launch
                val info = ConfigJsonCodec.fromJson(body, ResInfo::class.java) ?: return@launch
                JsLogger.info("JsBridge", "resource info: $body")
                // Set before open, so anything the condition releases finds the info.
                JsKit.resInfo = info
                JsKit.readyCondition.open()
            } catch (e: Exception) {
                Log.e("JsBridge", "fetch resource info error: ${e.message}", null)
            }
        }
    }
}
