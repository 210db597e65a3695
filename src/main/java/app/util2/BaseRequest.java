/*
 * Posts form parameters to a URL with OkHttp and parses the JSON answer with Gson into the class
 * the caller names. execute runs fetchResponse on the shared pool and posts the outcome to the
 * main thread. There, config.listener gets either the exception, or the parsed object with a flag
 * telling whether it is an instance of config.targetClass. Callers that want the result on their
 * own thread call fetchResponse directly.
 */
package app.util2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import app.util.BackgroundExecutors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import paysdk.R;
import paysdk.SdkInitializer;

/**
 * Sends config.params to the payment server and hands the parsed answer, or the failure, to config.listener.
 */
public class BaseRequest {
    public static final String TEST_TAG = "test";
    public static final String LIVE_TAG = "live";
    // The payment server's order address, under the server_url setting
    public static final String BASE_URL = SdkInitializer.get().getString(R.string.server_url) + "pay/order";

    /**
     * One client shared by all requests, so connections and threads are pooled across them.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected final Activity activity;
    protected final RequestConfig config;
    protected final String url;
    // 0 until answered, 1 when the server accepted the request, 2 when it refused it
    protected int state;

    public BaseRequest(Activity activity, RequestConfig config, String url) {
        this.activity = activity;
        this.config = config;
        this.url = url;
    }

    /**
     * Fetches on a background thread; the listener hears on the main thread.
     */
    public void execute() {
        BackgroundExecutors.executor.execute(() -> {
            Object result = null;
            Exception error = null;
            try {
                result = fetchResponse(config.uid, config.targetClass);
            } catch (Exception e) {
                error = e;
            }
            // Copied into new locals because the lambda below may capture only effectively final
            // variables, and result and error are each assigned twice.
            Object answer = result;
            Exception failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) {
                    config.listener.onFailure(failure, config.tag);
                } else {
                    // The flag is false when Gson gave null, for instance for an empty body.
                    config.listener.onSuccess(answer, config.tag, config.targetClass.isInstance(answer));
                }
            });
        });
    }

    /**
     * Posts the parameters for the user uid and reads the answer as clazz.
     */
    public Object fetchResponse(String uid, Class clazz) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("tag", config.tag);
        if (config.params != null) {
            Iterator iterator = config.params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Null values are left out instead of being sent as the text "null"; keys and
                // values become text through String.valueOf.
                if (entry.getValue() != null) {
                    form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(url).header("X-Uid", uid == null ? "" : uid).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            // state is set before parsing, so it reflects the HTTP status even when the body then
            // fails to parse.
            state = response.isSuccessful() ? 1 : 2;
            return new Gson().fromJson(response.body().string(), clazz);
        }
    }
}
