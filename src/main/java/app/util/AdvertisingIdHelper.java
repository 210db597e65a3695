/*
 * Fetches the advertising id on a background thread and caches it in a static field that any
 * thread may read.
 */
package app.util;

import android.content.Context;

import adid.AdIdResult;

import app.util2.SdkUtils;

/**
 * Holds the advertising id once Google Play services gave it; null until then or when it can't.
 */
public abstract class AdvertisingIdHelper {
    /**
     * volatile so that the id written by the worker thread is seen by callers of getAdvertisingId
     * on other threads.
     */
    private static volatile String advertisingId;

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static void loadAdvertisingId(final Context context) {
        BackgroundExecutors.executor.execute(() -> {
            try {
                AdIdResult result = SdkUtils.getAdvertisingId(context);
                advertisingId = result.id;
            } catch (Throwable e) {
                // Play services missing or not answering: the id stays null
            }
        });
    }
}
