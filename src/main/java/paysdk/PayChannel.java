/*
 * Environment keeps one channel per transaction type; PaymentSession calls execute() on the
 * request create returns.
 */
package paysdk;

import android.app.Activity;

import app.util2.BaseRequest;
import app.util2.ResultCallback;

import com.renvero.yapsdk.yap.model.TranOdr;

import order.OdrContext;

/**
 * A way to pay: makes the request that creates an order on the payment server.
 */
public interface PayChannel {
    BaseRequest create(Activity activity, TranOdr odr, OdrContext odrContext, ResultCallback listener);
}
