/*
 * The common base, which holds only the name that every subclass passes through its constructor.
 */
package com.renvero.yapsdk.yap.model;

/**
 * An entry of a payment method list. A plain HeaderListData is a section entry; the item types
 * (Card, NBModel, UpiClient, Walts) extend it.
 */
public class HeaderListData {
    public String name;

    public HeaderListData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
