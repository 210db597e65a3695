/*
 * Built by Environment.startPay just before KYCActivity starts, and left in KycFlow's listener.
 * The activity is held weakly, so a waiting order does not keep it alive; token is copied at
 * construction, so a later change to user.token is not seen here.
 */
package presenter;

import android.app.Activity;

import com.renvero.yapsdk.yap.model.TranOdr;

import java.lang.ref.WeakReference;

import payment.PaymentSession;

import paysdk.OdrCallback;
import paysdk.User;

/**
 * What the KYC screen needs of the order waiting for it; host goes on with the order.
 */
public class KycPresenter {
    public final WeakReference<Activity> activityRef;
    public final User user;
    public final String token;
    public final TranOdr request;
    public final OdrCallback callback;
    public final PaymentSession host;

    public KycPresenter(Activity activity, User user, TranOdr request, OdrCallback callback, PaymentSession host) {
        this.activityRef = new WeakReference<>(activity);
        this.user = user;
        this.token = user.token;
        this.request = request;
        this.callback = callback;
        this.host = host;
    }
}
