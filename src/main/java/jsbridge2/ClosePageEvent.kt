/*
 * Closes the page on request from the web side. It reports code 1001 to the response callback,
 * then finishes the FinishTarget on the UI thread if one is still held, or else finishes the
 * activity.
 */
package jsbridge2

class ClosePageEvent constructor(jsContext: JsContext) :
    BaseEvent(jsContext) {
    override fun execute(name: String, data: String, eventId: Int) {
        JsLogger.i("JsBridge", "ClosePageEvent execute")
        val activity =
            jsContext.activityRef?.get() ?: return
        // An activity that is already finishing is left alone, so no second callback and no second
        // finish happen.
        if (activity.isFinishing) {
            return
        }
        jsContext.responseCallback?.invoke(1001, "closePage")

        val finishTarget = jsContext.finishTargetRef?.get()
        if (finishTarget != null) {
            activity.runOnUiThread {
                finishTarget(finishTarget)
            }
            return
        }
        activity.finish()
    }

    private fun finishTarget(
        finishTarget: FinishTarget
    ) {
        finishTarget.finish()
    }
}
