/*
 * Private fields that Gson fills from tran_status and res_msg and that are read only through
 * getters; keys missing from the answer leave 0 and null.
 */
package com.renvero.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The payment server's answer to a transaction status query.
 */
public class SendTranParamResponse {
    @SerializedName("tran_status")
    private int tranStatus;
    @SerializedName("res_msg")
    private String resMsg;

    public int getTranStatus() {
        return tranStatus;
    }

    public String getResMsg() {
        return resMsg;
    }
}
