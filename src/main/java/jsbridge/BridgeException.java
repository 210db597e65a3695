package jsbridge;

/**
 * Thrown when a handler rejects the method; reported as -2.
 */
public class BridgeException extends Exception {
}
