/*
 * Environment keeps one session per merchant order id from startPay on. proceed asks the web
 * channel to create the order and, when the answer is accepted, opens BrowserActivity for a result
 * under the session's requestCode. The stored odrResponse and user are what
 * Environment.onActivityResult later needs to request the status, and each failure is sent through
 * onFailure to the wrapped callback.
 */
package payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.text.NumberText;
import app.util2.ResultCallback;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.renvero.webyap.yap.network.WebOdrResponse;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import core.Logger;

import odr.OdrCallback;
import odr.OdrCallbacks.OdrCallbackImpl;

import order.OdrContext;

import paysdk.Environment;
import paysdk.PayChannel;
import paysdk.SdkInitializer;
import paysdk.User;

import web.BrowserActivity;

/**
 * One order on its way: creates it, opens its payment page and reports to the order's callback.
 */
public class PaymentSession {
    public static final String TAG = "PaymentSession";

    public final TranOdr order;
    public final int requestCode;
    public OdrCallback callback;
    /**
     * Always set together with callback, to the same wrapper.
     */
    public OdrCallback fallbackCallback;
    public WebOdrResponse odrResponse;
    public User user;

    public PaymentSession(TranOdr order, int requestCode, paysdk.OdrCallback callback) {
        this.order = order;
        this.requestCode = requestCode;
        setCallback(callback);
    }

    public static OdrCallback getCallback(PaymentSession session) {
        return session.callback;
    }

    /**
     * A null callback is ignored, keeping any earlier one; a non-null one gets a fresh wrapper.
     */
    public void setCallback(paysdk.OdrCallback callback) {
        if (callback != null) {
            this.callback = new OdrCallbackImpl(callback);
            this.fallbackCallback = this.callback;
        }
    }

    /**
     * Scopes a key to the given user's mid and uid: mid m1, uid u7 and kyc_name_key give
     * m1_u7_kyc_name_key.
     */
    public String cacheKey(User user, String key) {
        return user.mid + "_" + user.uid + "_" + key;
    }

    public void onFailure(String message) {
        Logger.log(Environment.logTag, "order " + order.mOdrId + " failed: " + message);
        // Without a callback the failure is only logged.
        if (callback != null) {
            ((OdrCallbackImpl) callback).onError(new TranError(-1, message), order.mOdrId);
        }
    }

    /**
     * Creates the order through the web channel and opens its payment page for a result.
     */
    public void proceed(TranOdr request, Activity activity, User user, paysdk.OdrCallback callback) {
        this.user = user;
        setCallback(callback);
        // The FC_WEB channel is used whatever the order's own type is.
        PayChannel channel = Environment.getInstance().getChannel(TranOdr.TRAN_TYPE.FC_WEB);
        if (channel == null) {
            onFailure("web channel not ready");
            return;
        }
        channel.create(activity, request, new OdrContext(user.token, SdkInitializer.getConfig()), new ResultCallback() {
            @Override
            public void onSuccess(Object result, Object tag, boolean validType) {
                FenviNiaOdrResponse response = (FenviNiaOdrResponse) result;
                // Accepted only with status 1 and a non-empty jump URL; a null answer is reported
                // as no order answer, others with the server's message.
                if (response == null || response.getStatus() != 1 || TextUtils.isEmpty(response.getJumpUrl())) {
                    PaymentSession.this.onFailure(response == null ? "no order answer" : response.getMsg());
                    return;
                }
                // Stored before the page opens, because onActivityResult skips a session without
                // it.
                odrResponse = response;
                activity.startActivityForResult(new Intent(activity, BrowserActivity.class)
                        .putExtra(NumberText.format(-58546919709866008L), response.getJumpUrl()), requestCode);
            }

            @Override
            public void onFailure(Exception e, Object tag) {
                PaymentSession.this.onFailure(String.valueOf(e));
            }
        }).execute();
    }
}
