/*
 * Holds one bridge session's state: a random session id, the config, the bridge, callbacks, and
 * weak links that events read to reach the activity and the finish target.
 */
package jsbridge2

import android.app.Activity
import com.calvenia.jsbridge.model.JsConfig
import java.lang.ref.WeakReference
import java.util.UUID

class JsContext(var jsConfig: JsConfig) {
    var sessionId: String = UUID.randomUUID().toString()
    /**
     * Held weakly, so the context does not keep the activity alive; a collected activity reads as
     * null.
     */
    var activityRef: WeakReference<Activity>? = null
    var bridge: WebViewBridge? = null
    var responseCallback: ((Int, String) -> Unit)? = null
    var callbackRef: WeakReference<Any>? = null
    var finishTargetRef: WeakReference<FinishTarget>? = null
}
