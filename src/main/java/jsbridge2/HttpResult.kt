/*
 * A mutable holder that an HTTP request fills with the answer's text.
 */
package jsbridge2

class HttpResult {
    // the answer's text; null unless the server answered 200
    var body: String? = null
}
