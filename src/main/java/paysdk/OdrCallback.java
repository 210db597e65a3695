/*
 * OdrCallbackImpl forwards approvals, errors and pending results here, and
 * Environment.handleResult forwards status changes to onStatusChanged.
 */
package paysdk;

import com.renvero.yapsdk.yap.model.TranError;

/**
 * What the payment SDK reports about an order.
 */
public interface OdrCallback {
    void onStatusChanged(String orderId, String orderStatus);

    void onCancelled(String orderId);

    void onSucceeded(String orderId);

    void onPending(String orderId);

    void onFailed(String orderId, TranError error);
}
