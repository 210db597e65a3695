/*
 * Holds the payment SDK's state in one eagerly built instance: channels by transaction type, bound
 * users by uid, open sessions by merchant order id and the last callback. Binding and the start of
 * each payment run in turn on one worker thread, so a startPay queued after bindUser for the same
 * uid sees its result, and UI steps return to the main thread through runOnUiThread. An order goes
 * from startPay through KYC or straight to PaymentSession.proceed, then onActivityResult asks the
 * server for its status, while handleResult relays the status the scripts report.
 */
package paysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.text.NumberText;
import app.util2.BaseRequest;
import app.util2.RequestConfig;
import app.util2.SdkUtils;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.mvp.kyc.KYCActivity;
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse;

import core.KycFlow;
import core.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import odr.OdrCallbacks.OdrCallbackImpl;

import payment.PaymentSession;
import payment.TranResultCallback;

import presenter.KycPresenter;

import storage.Prefs;

import web.BrowserActivity;

/**
 * The payment SDK's environment: one object for the whole app.
 */
public class Environment {
    public static final Logger.Tag logTag = new Logger.Tag("PaySdk");
    private static final Environment instance = new Environment();

    private boolean debug;
    // Ways to pay by transaction type, readied when the SDK starts
    private final Map<TranOdr.TRAN_TYPE, PayChannel> channels = new HashMap<>();
    // Users bound with the payment server, by uid
    private final Map<String, User> users = Collections.synchronizedMap(new HashMap<>());
    // Orders on their way, by the merchant's order id
    private final Map<String, PaymentSession> sessions = new HashMap<>();
    // The callback last handed in with an activity result; later orders report to it from their start
    private OdrCallback callback;
    // Binding and paying run in turn, off the main thread
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static Environment getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestMode() {
        return debug;
    }

    public void addChannel(TranOdr.TRAN_TYPE type, PayChannel channel) {
        channels.put(type, channel);
    }

    public PayChannel getChannel(TranOdr.TRAN_TYPE type) {
        return channels.get(type);
    }

    /**
     * Binds the user with the payment server, which answers with the user's token.
     */
    public void bindUser(Activity activity, String mid, String uid) {
        worker.execute(() -> {
            RequestConfig config = new RequestConfig();
            Map<String, String> params = new HashMap<>();
            params.put("mid", mid);
            params.put("uid", uid);
            config.params = params;
            try {
                User user = (User) new BaseRequest(activity, config, serverUrl("pay/bind")).fetchResponse(uid, User.class);
                // Only an answer with a token counts; mid and uid are written onto it because
                // lookups and cache keys use them.
                if (user != null && user.token != null) {
                    user.mid = mid;
                    user.uid = uid;
                    users.put(uid, user);
                    return;
                }
            } catch (Exception e) {
                Logger.log(logTag, "bind failed: " + e);
            }
            // Any failed bind drops the uid, so a token from an earlier bind is not used
            // afterwards.
            users.remove(uid);
        });
    }

    /**
     * Once the user is bound: asks for KYC when none is stored, then creates the order and opens its page.
     */
    public void startPay(Activity activity, TranOdr order, int requestCode) {
        // The session takes the last stored callback, which stays null until an activity result
        // arrives; a repeated order id replaces the earlier session.
        PaymentSession session = new PaymentSession(order, requestCode, callback);
        sessions.put(order.mOdrId, session);
        // The user lookup waits behind any queued bindUser, then the rest runs on the UI thread to
        // read prefs and start activities.
        worker.execute(() -> {
            User user = users.get(order.uid);
            activity.runOnUiThread(() -> {
                if (user == null) {
                    session.onFailure("user not bound");
                    return;
                }
                Prefs prefs = Prefs.getInstance(activity);
                user.userName = prefs.getString(session.cacheKey(user, "kyc_name_key"));
                user.email = prefs.getString(session.cacheKey(user, "kyc_email_key"));
                // The KYC name and email are reread from prefs every time; if either is missing
                // the order waits in KycFlow's listener while KYCActivity runs, otherwise it goes
                // straight on.
                if (TextUtils.isEmpty(user.userName) || TextUtils.isEmpty(user.email)) {
                    KycFlow.instance.listener = new KycPresenter(activity, user, order, callback, session);
                    activity.startActivity(new Intent(activity, KYCActivity.class));
                } else {
                    session.proceed(order, activity, user, callback);
                }
            });
        });
    }

    /**
     * Passes a result from the scripts on to the order's callback.
     */
    public void handleResult(String resultJson, String orderId, String orderStatus) {
        Logger.log(logTag, "result of " + orderId + ": " + resultJson);
        PaymentSession session = sessions.get(orderId);
        // Results for unknown orders, or for sessions without a callback, are only logged.
        if (session == null || session.callback == null) {
            Logger.log(logTag, "no callback for order " + orderId);
            return;
        }
        ((OdrCallbackImpl) session.callback).target.onStatusChanged(orderId, orderStatus);
    }

    /**
     * Shows the payment server's result page of the order.
     */
    public void openOrderResult(Activity activity, String mid, String uid, String mOdrId) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("uid", uid);
        params.put("m_order_id", mOdrId);
        // The page's URL is built by SdkUtils.buildUrl from the server base, pay/result and the
        // three identifiers.
        activity.startActivity(new Intent(activity, BrowserActivity.class)
                .putExtra(NumberText.format(-58546919709866008L), SdkUtils.buildUrl(serverUrl(""), "pay/result", params)));
    }

    /**
     * The order's page was closed: asks the payment server for the transaction status.
     */
    public static void onActivityResult(String orderId, int requestCode, int resultCode, Intent data, OdrCallback callback) {
        // Stored even when the result is then ignored, so later startPay sessions report to it.
        instance.callback = callback;
        PaymentSession session = instance.sessions.get(orderId);
        // A status request follows only when the request code matches and the server accepted the
        // order.
        if (session == null || session.requestCode != requestCode || session.odrResponse == null) {
            Logger.log(logTag, "no order page open for " + orderId);
            return;
        }
        session.setCallback(callback);
        RequestConfig config = new RequestConfig();
        Map<String, String> params = new HashMap<>();
        // The status is asked for by the server's order id from the create answer, not the
        // merchant's.
        params.put("order_id", session.odrResponse.getOdrId());
        params.put("token", session.user.token);
        config.params = params;
        config.uid = session.user.uid;
        config.listener = new TranResultCallback(session);
        config.targetClass = SendTranParamResponse.class;
        new BaseRequest(null, config, serverUrl("pay/status")).execute();
    }

    /**
     * Appends path straight to the server_url resource with no separator added;
     * SdkInitializer.init must have run first, since get() is null before.
     */
    private static String serverUrl(String path) {
        return SdkInitializer.get().getString(R.string.server_url) + path;
    }
}
