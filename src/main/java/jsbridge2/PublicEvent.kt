/*
 * Passes `data` unchanged to the context's response callback with code 1003, but only while the
 * owning activity is alive and not finishing.
 */
package jsbridge2

class PublicEvent(jsContext: JsContext) : ResponseEvent(jsContext) {

    override fun handleEvent(name: String, data: String, eventId: Int) {
        JsLogger.i("JsBridge", "publicEvent execute")
        val activity = jsContext.activityRef?.get()
        activity?.let {
            if (!it.isFinishing) {
                jsContext.responseCallback?.invoke(1003, data)
            }
        }
    }
}
