/*
 * Adapts the odr.OdrCallback that sessions hold to the app's paysdk.OdrCallback: approval becomes
 * onSucceeded, onError becomes onFailed with its arguments turned orderId first, and pending
 * passes straight on.
 */
package odr;

import com.renvero.yapsdk.yap.model.TranError;

public abstract class OdrCallbacks {

    /**
     * Hands each result to the paysdk.OdrCallback of the order.
     */
    public static class OdrCallbackImpl implements OdrCallback {
        public final paysdk.OdrCallback target;

        public OdrCallbackImpl(paysdk.OdrCallback target) {
            this.target = target;
        }

        public void onApproved(String orderId) {
            target.onSucceeded(orderId);
        }

        public void onError(TranError error, String orderId) {
            target.onFailed(orderId, error);
        }

        public void onPending(String orderId) {
            target.onPending(orderId);
        }
    }
}
