/*
 * Events that answer the page. execute hands the call to the subclass's handleEvent, which may
 * call sendResponse to wrap the name, data and eventId as JSON and pass it through the bridge to
 * onAppFunctionCallback.
 */
package jsbridge2

abstract class ResponseEvent(jsContext: JsContext) :
    BaseEvent(jsContext) {
    abstract fun handleEvent(name: String, data: String, eventId: Int)
    override fun execute(name: String, data: String, eventId: Int) {
        handleEvent(name, data, eventId)
    }

    fun sendResponse(responseName: String, data: Any?, eventId: Int) {
        JsLogger.d("JsBridge", "onAppFuncCallback name=$responseName  eventId=$eventId")
        val map = mapOf(
            "name" to responseName,
            "data" to data,
            "eventId" to eventId
        )
        JsLogger.i("JsBridge", "map=$responseName")
        val json = ConfigJsonCodec.toJson(map)
        JsLogger.i("JsBridge", json)
        JsLogger.d("JsBridge", "onAppFuncCallback jsonStr=$json")
        // The JSON is placed inside a single-quoted JavaScript string literal, so it is escaped
        // before being inserted.
        val jsStr = "javascript:onAppFunctionCallback('${escapeJsString(json)}')"
        // With no bridge set, the response is dropped without notice.
        jsContext.bridge?.callJs(jsStr)
    }

    private fun escapeJsString(s: String): String {
        val sb = StringBuilder(s.length + 16)
        for (c in s) {
            when {
                c == '\\' -> sb.append("\\\\")
                c == '\'' -> sb.append("\\'")
                c == '"' -> sb.append("\\\"")
                c == '<' || c == '>' || c < ' ' || c == '\u2028' || c == '\u2029' ->
                    sb.append(String.format("\\u%04x", c.code))
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
