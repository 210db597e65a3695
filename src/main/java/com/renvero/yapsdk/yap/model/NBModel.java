/*
 * Net banking entry: the name from HeaderListData, plus public mutable code and icon strings with
 * getters.
 */
package com.renvero.yapsdk.yap.model;

/**
 * A bank offered for net banking: its code and the URL of its icon.
 */
public class NBModel extends HeaderListData {
    public String code;
    public String icon;

    public NBModel(String name, String code, String icon) {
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
