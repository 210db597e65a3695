/*
 * Receives the event name, its data string and the call's numeric id.
 */
package jsbridge2

/**
 * A handler for one name the page passes to callAppFunc.
 */
interface JsEvent {
    fun execute(name: String, data: String, eventId: Int)
}
