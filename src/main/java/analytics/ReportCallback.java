package analytics;

import app.util2.ResultCallback;

import common.LogUtils;

import android.content.Context;

import com.renvero.yapsdk.yap.network.response.LogReportResponse;

import network.Network;

public class ReportCallback implements ResultCallback {
    public final Analytics analytics;
    public final Context context;
    public final boolean flag;
    public final String actionName;
    public final ParamList params;
    // this log's failed sends before this one
    public int retryCount = 0;

    public ReportCallback(Analytics analytics, Context context,
                          boolean flag, String actionName, ParamList params) {
        this.analytics = analytics;
        this.context = context;
        this.flag = flag;
        this.actionName = actionName;
        this.params = params;
    }

    @Override
    public void onSuccess(Object obj, Object obj2, boolean z) {
        LogReportResponse res = (LogReportResponse) obj;

        LogUtils.info(Analytics.logTag, "res ->" + res);
    }

    @Override
    public void onFailure(Exception e, Object obj) {
        Analytics analytics = this.analytics;
        int retryCount = this.retryCount + 1;
        if (retryCount < 3 && this.context != null && this.params != null) {
            ReportCallback retry = new ReportCallback(
                    analytics, this.context, this.flag, this.actionName, this.params
            );
            retry.retryCount = retryCount;
            Network.send(this.context, this.params, this.actionName, this.flag, retry).start();
        }
    }
}
