/*
 * Order fields kept as public strings, the amount included; only country has a setter.
 */
package com.renvero.yapsdk.yap.model;

/**
 * An order as the game's scripts send it (JSON read by Gson).
 */
public class TranOdr {
    public String mid;
    public String uid;
    public String mOdrId;
    public String tranAmt;
    public String phoneNumber;
    public String country;

    public enum TRAN_TYPE {
        FC_WEB
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String printString() {
        // Leaves phoneNumber out of the text, while every other field is printed.
        return "TranOdr{mid=" + mid + ", uid=" + uid + ", mOdrId=" + mOdrId + ", tranAmt=" + tranAmt
            + ", country=" + country + "}";
    }
}
