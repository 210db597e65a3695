/*
 * Callbacks registered before init run in registration order when init is called; one registered
 * afterwards waits for a later init. get() and getConfig() return null until init.
 */
package paysdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import config.SdkConfig;

import webinit.InitCallback;

/**
 * Keeps what the payment SDK was started with and runs the callbacks registered for its start.
 */
public abstract class SdkInitializer {
    private static final List<InitCallback> callbacks = new ArrayList<>();
    private static Application application;
    private static SdkConfig config;
    private static String identity;

    public static void register(InitCallback callback) {
        callbacks.add(callback);
    }

    public static void init(Application app, SdkConfig sdkConfig, String sdkIdentity) {
        application = app;
        config = sdkConfig;
        identity = sdkIdentity;
        // A repeated init reruns every registered callback with the new values.
        for (InitCallback callback : callbacks) {
            callback.onInit(app, sdkConfig, sdkIdentity);
        }
    }

    public static Application get() {
        return application;
    }

    public static SdkConfig getConfig() {
        return config;
    }
}
