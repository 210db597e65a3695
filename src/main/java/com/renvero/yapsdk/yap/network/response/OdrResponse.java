package com.renvero.yapsdk.yap.network.response;

/**
 * Base of the payment server's answers to an order creation.
 */
public class OdrResponse {
}
