/*
 * Base for bridge events, giving each subclass the shared JsContext to read and change.
 */
package jsbridge2

abstract class BaseEvent(
    @JvmField protected var jsContext: JsContext
) : JsEvent
