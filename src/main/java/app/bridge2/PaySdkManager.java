/*
 * Connects the game's script layer to a payment SDK. init configures the SDK. startPay parses an
 * order from JSON into the shared static currentOrder and launches the SDK screen on the UI thread
 * with request code 996. The host activity must then pass its results to onActivityResult, which
 * hands them, together with sdkCallback, to Environment. The callback reports each status change,
 * cancel, success, pending state or failure to scripts as JSON through JsBridge, and on success it
 * also reads currentOrder.
 */
package app.bridge2;

import jsbridge.JsBridge;
import jsbridge.ResponseFactory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import org.cocos2dx.lib.Cocos2dxHelper;

import logging.Logger;

import app.text.MessageTable;

import paysdk.Environment;
import paysdk.OdrCallback;
import paysdk.SdkInitializer;

import config.SdkConfig;

/**
 * Manager for payment sdk
 */
public abstract class PaySdkManager {

    private static final String logTag = MessageTable.lookupText(-58548100825872408L);
    /**
     * Set by startPay and cleared to null when parsing throws. An empty paramsJson leaves the
     * previous order in place, and startPay then launches that order again.
     */
    private static TranOdr currentOrder = null;
    /**
     * Each handler logs the event and then evaluates a script with a JSON payload built by
     * ResponseFactory. The payload's first entry is a fixed string that differs per event,
     * followed by the order id and any event-specific fields.
     */
    private static final OdrCallback sdkCallback = new OdrCallback() {

        @Override
        public void onStatusChanged(String orderId, String orderStatus) {

            Logger.log(MessageTable.lookupText(-58548998474037272L), orderId, orderStatus);
            JsBridge.evalScriptWithArgs(
                    MessageTable.lookupText(-58549191747565592L),
                    ResponseFactory.newBuilder()
                            .putString(MessageTable.lookupText(-58549264762009624L), MessageTable.lookupText(-58549294826780696L))
                            .putString(MessageTable.lookupText(-58549329186519064L), orderId)
                            .putString(MessageTable.lookupText(-58549367841224728L), orderStatus)
                            .toJson());
        }

        @Override
        public void onCancelled(String orderId) {

            Logger.log(MessageTable.lookupText(-58550239719585816L), orderId);
            JsBridge.evalScriptWithArgs(
                    MessageTable.lookupText(-58550407223310360L),
                    ResponseFactory.newBuilder()
                            .putString(MessageTable.lookupText(-58550480237754392L), MessageTable.lookupText(-58550510302525464L))
                            .putString(MessageTable.lookupText(-58550596201871384L), orderId)
                            .toJson());
        }

        @Override
        public void onSucceeded(String orderId) {

            Logger.log(MessageTable.lookupText(-58549402200963096L), orderId);
            // Success needs currentOrder for the result screen and the amount; without it, nothing
            // is shown or sent to scripts.
            if (getOrder() == null) {
                Logger.log(MessageTable.lookupText(-58549543934883864L));
                return;
            }
            Activity activity = Cocos2dxHelper.getActivity();
            if (activity == null) {
                Logger.log(MessageTable.lookupText(-58549775863117848L));
                return;
            }
            // The result screen is opened on the UI thread. The script call below is ordered after
            // it only when this code already runs on that thread.
            activity.runOnUiThread(() -> Environment.getInstance().openOrderResult(activity, getOrder().mid, getOrder().uid, getOrder().mOdrId));
            JsBridge.evalScriptWithArgs(
                    MessageTable.lookupText(-58550016381286424L),
                    ResponseFactory.newBuilder()
                            .putString(MessageTable.lookupText(-58550089395730456L), MessageTable.lookupText(-58550119460501528L))
                            .putString(MessageTable.lookupText(-58550153820239896L), orderId)
                            .putString(MessageTable.lookupText(-58550192474945560L), getOrder().tranAmt)
                            .toJson());
        }

        @Override
        public void onPending(String orderId) {

            Logger.log(MessageTable.lookupText(-58548689236391960L), orderId);
            JsBridge.evalScriptWithArgs(
                    MessageTable.lookupText(-58548826675345432L),
                    ResponseFactory.newBuilder()
                            .putString(MessageTable.lookupText(-58548899689789464L), MessageTable.lookupText(-58548929754560536L))
                            .putString(MessageTable.lookupText(-58548959819331608L), orderId)
                            .toJson());
        }

        @Override
        public void onFailed(String orderId, TranError error) {

            // A null error is reported as code -1 with a fixed fallback message, so scripts always
            // receive both fields.
            int code = (error == null ? -1 : error.getCode());
            String message = (error == null ? MessageTable.lookupText(-58548173840316440L) : error.getMsg());
            Logger.log(MessageTable.lookupText(-58548208200054808L), orderId, code, message);
            JsBridge.evalScriptWithArgs(
                    MessageTable.lookupText(-58548448718223384L),
                    ResponseFactory.newBuilder()
                            .putString(MessageTable.lookupText(-58548521732667416L), MessageTable.lookupText(-58548551797438488L))
                            .putString(MessageTable.lookupText(-58548577567242264L), orderId)
                            .put(MessageTable.lookupText(-58548616221947928L), code)
                            .putString(MessageTable.lookupText(-58548654876653592L), message)
                            .toJson());
        }
    };

    /**
     * Package-private accessor for the shared order; may return null.
     */
    static TranOdr getOrder() {
        return currentOrder;
    }

    /**
     * Init sdk
     */
    public static void init(Application app, boolean debug, String identity,
                            String mid, String uid, String odrId,
                            String appKey, String appId, String country) {
        // Any exception while building the config or initializing the SDK is logged and swallowed,
        // so callers get no signal that init failed.
        try {
            SdkConfig.ConfigBuilder builder = new SdkConfig.ConfigBuilder();
            // Null or empty arguments are skipped, so this call never sets those builder fields.
            if (!TextUtils.isEmpty(mid)) {
                builder.setMid(mid);
            }
            if (!TextUtils.isEmpty(uid)) {
                builder.setUid(uid);
            }
            if (!TextUtils.isEmpty(odrId)) {
                builder.setOdrId(odrId);
            }
            if (!TextUtils.isEmpty(appKey)) {
                builder.setAppKey(appKey);
            }
            if (!TextUtils.isEmpty(appId)) {
                builder.setAppId(appId);
            }
            if (!TextUtils.isEmpty(country)) {
                builder.setCountry(country);
            }
            SdkConfig config = builder.build();

            SdkInitializer.init(app, config, identity);
            // The debug flag is applied only if SdkInitializer.init returned without throwing.
            Environment.getInstance().setDebug(debug);
        } catch (Exception e) {
            Logger.error(e, MessageTable.lookupText(-58547134458230808L));
        }
    }

    /**
     * Start payment
     */
    public static void startPay(String paramsJson) {

        try {
            if (!TextUtils.isEmpty(paramsJson)) {
                // Gson maps the JSON onto TranOdr, and the country is then overwritten with a
                // fixed value whatever the JSON held. The JSON literal null makes fromJson return
                // null, so setCountry throws and the catch clears the order.
                currentOrder = new Gson().fromJson(paramsJson, TranOdr.class);
                currentOrder.setCountry(MessageTable.lookupText(-58547143048165400L));
            }
        } catch (Exception e) {
            currentOrder = null;
            Logger.error(e, MessageTable.lookupText(-58547155933067288L));
        }
        // When no order is available, logs the raw params, or a fixed placeholder if they are
        // null, and stops.
        if (currentOrder == null) {
            Logger.log(MessageTable.lookupText(-58547160228034584L), (paramsJson == null ? MessageTable.lookupText(-58547409336137752L) : paramsJson));
            return;
        }
        // Without a running activity, the order stays stored but no payment starts.
        final Activity activity = Cocos2dxHelper.getActivity();
        if (activity == null) {
            Logger.log(MessageTable.lookupText(-58547413631105048L));
            return;
        }
        Logger.log(MessageTable.lookupText(-58547632674437144L), currentOrder.printString());
        // Binds the user first and then starts the payment, both on the UI thread, reading
        // currentOrder when the runnable runs.
        activity.runOnUiThread(() -> {
            Environment.getInstance().bindUser(activity, currentOrder.mid, currentOrder.uid);
            // 996 is the request code that onActivityResult listens for
            Environment.getInstance().startPay(activity, currentOrder, 996);
        });
    }

    /**
     * Pass a result on to the payment sdk
     */
    public static void sendResult(String resultJson, String orderId, String orderStatus) {

        try {
            // Passes the three strings straight to the SDK; exceptions are logged and not
            // propagated.
            Environment.getInstance().handleResult(resultJson, orderId, orderStatus);
        } catch (Exception e) {
            Logger.error(e, MessageTable.lookupText(-58547138753198104L));
        }
    }

    /**
     * for receive result from payment sdk
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 996, the one startPay uses, is routed to the SDK; every other code
        // falls through with no effect.
        switch (requestCode) {

            case 996:
                // Without a stored order there is no order id to report, so the result is dropped
                // with a warning.
                if (currentOrder == null) {
                    Logger.warn(MessageTable.lookupText(-58547740048619544L));
                    return;
                }
                Logger.log(MessageTable.lookupText(-58547980566788120L));
                // The SDK resolves the outcome for this order id and answers through sdkCallback,
                // which forwards it to the script side.
                Environment.onActivityResult(currentOrder.mOdrId, requestCode, resultCode, data, sdkCallback);
                break;
        }
    }
}
