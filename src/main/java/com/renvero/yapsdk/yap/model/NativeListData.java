/*
 * A plain mutable holder whose fields are all public; nothing here enforces the viewType rules.
 */
package com.renvero.yapsdk.yap.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the native list: view type 0 or 1 is a section, any other an icon row whose icon is
 * iconDrawable when set, else loaded from iconUri.
 */
public class NativeListData {
    public int viewType;
    public String data;
    public Drawable iconDrawable;
    public String iconUri;
}
