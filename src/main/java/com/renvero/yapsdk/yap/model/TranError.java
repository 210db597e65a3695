/*
 * An immutable pair of an error code and a message, both set once in the constructor.
 */
package com.renvero.yapsdk.yap.model;

/**
 * Why a transaction failed: a code and a message.
 */
public class TranError {
    private final int code;
    private final String msg;

    public TranError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
