/*
 * Signals a request whose module name has no registered handler.
 */
package jsbridge;

public class UnknownModuleException extends Exception {
}
