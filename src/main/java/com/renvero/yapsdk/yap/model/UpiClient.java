/*
 * A payment list entry holding an installed app's name and its Drawable icon.
 */
package com.renvero.yapsdk.yap.model;

import android.graphics.drawable.Drawable;

/**
 * A UPI app installed on the device, with its launcher icon.
 */
public class UpiClient extends HeaderListData {
    public Drawable icon;

    public UpiClient(String name, Drawable icon) {
        super(name);
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
