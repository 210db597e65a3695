/*
 * All sends share one OkHttpClient; each runs the call synchronously on its own thread and invokes
 * the callback from that thread, not the caller's.
 */
package network;

import analytics.Param;
import analytics.ParamList;

import app.util2.ResultCallback;

import common.LogUtils;

import android.content.Context;

import com.google.gson.Gson;
import com.renvero.yapsdk.yap.network.response.LogReportResponse;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a log request: its parameters as a form posted to the URL, on a thread of its own. The
 * callback gets the server's LogReportResponse, or the failure when the request or the answer fails.
 */
public abstract class Network {
    private static final LogUtils.LogTag logTag = new LogUtils.LogTag("Network");
    private static final OkHttpClient client = new OkHttpClient();

    /** The returned thread sends once started. */
    public static Thread send(Context context, ParamList params, String url, boolean debug, ResultCallback callback) {
        return new Thread(() -> {
            LogReportResponse result;
            try {
                FormBody.Builder form = new FormBody.Builder();
                for (Param param : params) {
                    // Parameters with a null value are left out of the form rather than sent
                    // empty.
                    if (param.value != null) {
                        form.add(param.key, param.value);
                    }
                }
                Request request = new Request.Builder().url(url).post(form.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    String body = response.body().string();
                    if (debug) {
                        LogUtils.debug(logTag, url + " -> " + response.code() + " " + body);
                    }
                    // The body is read before the status check so the debug log shows failing
                    // answers too; a non-2xx code then becomes an IOException.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // An empty body parses to null, which onSuccess then receives.
                    result = new Gson().fromJson(body, LogReportResponse.class);
                }
            } catch (Exception e) {
                callback.onFailure(e, url);
                return;
            }
            callback.onSuccess(result, url, true);
        });
    }
}
