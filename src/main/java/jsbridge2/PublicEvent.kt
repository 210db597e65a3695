package jsbridge2

import android.app.Activity

class PublicEvent(jsContext: JsContext) : ResponseEvent(jsContext) {

    override fun handleEvent(name: String, data: String, code: Int) {
        JsLogger.i("JsBridge", "publicEvent execute")
        val activity = jsContext.activityRef?.get() as? Activity
        activity?.let {
            if (!it.isFinishing) {
                jsContext.responseCallback?.invoke(1003, data)
            }
        }
    }
}
