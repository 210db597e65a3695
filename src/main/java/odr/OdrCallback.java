package odr;

/**
 * A callback that a payment session reports an order's result to; OdrCallbacks holds the kinds.
 */
public interface OdrCallback {
}
