/*
 * Receives the outcome of one log send. Success is only logged. Failure resends the same ParamList
 * with a fresh callback whose count is one higher, so a log is sent at most three times in all.
 */
package analytics;

import app.util2.ResultCallback;

import common.LogUtils;

import android.content.Context;

import com.renvero.yapsdk.yap.network.response.LogReportResponse;

import network.Network;

public class ReportCallback implements ResultCallback {
    public final Analytics analytics;
    public final Context context;
    public final boolean isDebug;
    public final String logUrl;
    public final ParamList params;
    // this log's failed sends before this one
    public int retryCount = 0;

    public ReportCallback(Analytics analytics, Context context,
                          boolean isDebug, String logUrl, ParamList params) {
        this.analytics = analytics;
        this.context = context;
        this.isDebug = isDebug;
        this.logUrl = logUrl;
        this.params = params;
    }

    @Override
    public void onSuccess(Object result, Object tag, boolean validType) {
        // The cast expects a LogReportResponse; any other result type throws ClassCastException.
        LogReportResponse res = (LogReportResponse) result;

        LogUtils.info(Analytics.logTag, "res ->" + res);
    }

    @Override
    public void onFailure(Exception e, Object tag) {
        // Trace: the first failure takes the count from 0 to 1 and resends, the second from 1 to 2
        // and resends, and the third reaches 3 and stops.
        int retryCount = this.retryCount + 1;
        if (retryCount < 3 && this.context != null && this.params != null) {
            ReportCallback retry = new ReportCallback(
                    this.analytics, this.context, this.isDebug, this.logUrl, this.params
            );
            retry.retryCount = retryCount;
            Network.send(this.context, this.params, this.logUrl, this.isDebug, retry).start();
        }
    }
}
