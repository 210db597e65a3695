/*
 * Same shape as NBModel: the name from HeaderListData, plus code and icon strings with getters.
 */
package com.renvero.yapsdk.yap.model;

/**
 * A wallet: its code and the URL of its icon.
 */
public class Walts extends HeaderListData {
    public String code;
    public String icon;

    public Walts(String name, String code, String icon) {
        super(name);
        this.code = code;
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }
}
