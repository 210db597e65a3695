package com.renvero.yapsdk.yap.model;

/**
 * Options of a transfer query, passed on to the plugin that answers it.
 */
public class TranOption {
}
