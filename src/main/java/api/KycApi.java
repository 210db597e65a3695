/*
 * Sends the user's KYC details, or a cancel notice, to the payment server. Both public methods
 * fill a parameter map and pass it to send, which adds uid and token, builds the URL from the
 * server_url string and posts on the shared background pool.
 */
package api;

import android.content.Context;

import app.util.BackgroundExecutors;
import app.util2.BaseRequest;
import app.util2.RequestConfig;

import java.util.HashMap;
import java.util.Map;

import paysdk.R;
import paysdk.User;

/**
 * Tells the payment server the user's KYC input, or that the user left it.
 */
public abstract class KycApi {
    public static void submit(Context context, User user, String name, String email, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        send(context, "pay/kyc/submit", user, token, params);
    }

    public static void cancel(Context context, User user, String token) {
        // A fresh mutable map, since send puts uid and token into it.
        send(context, "pay/kyc/cancel", user, token, new HashMap<>());
    }

    private static void send(Context context, String path, User user, String token, Map<String, String> params) {
        params.put("uid", user.uid);
        params.put("token", token);
        RequestConfig config = new RequestConfig();
        config.params = params;
        String url = context.getString(R.string.server_url) + path;
        BackgroundExecutors.executor.execute(() -> {
            try {
                // fetchResponse is called directly, not through execute, so no listener runs: the
                // parsed answer is dropped and a failure only reaches the stack trace.
                new BaseRequest(null, config, url).fetchResponse(user.uid, Object.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
