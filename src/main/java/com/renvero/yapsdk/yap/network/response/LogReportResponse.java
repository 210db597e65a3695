/*
 * Public fields filled by Gson; toString prints all four of them.
 */
package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The log server's answer to a log request (JSON read by Gson).
 */
public class LogReportResponse {
    public int code;
    public String msg;
    /**
     * The JSON key log_id fills logId.
     */
    @SerializedName("log_id")
    public String logId;
    public int count;

    @Override
    public String toString() {
        return "LogReportResponse{code=" + code + ", msg=" + msg + ", logId=" + logId + ", count=" + count + "}";
    }
}
