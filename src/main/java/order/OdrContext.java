/*
 * Immutable; ParamBuilder reads the token and the config's appId from it when an order's request
 * is built.
 */
package order;

import config.SdkConfig;

/**
 * What an order is created with besides the order itself: the bound user's token and the SDK's settings.
 */
public class OdrContext {
    public final String token;
    public final SdkConfig config;

    public OdrContext(String token, SdkConfig config) {
        this.token = token;
        this.config = config;
    }
}
