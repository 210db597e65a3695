/*
 * Asks Play services for the app set id and caches it when the task succeeds; loadAppSetId returns
 * before the answer arrives.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.appset.AppSet;

/**
 * Holds the app set id once Google Play services gave it; null until then or when it can't.
 */
public abstract class AppSetIdHelper {
    private static volatile String appSetId;

    public static String getAppSetId() {
        return appSetId;
    }

    public static void loadAppSetId(Context context) {
        try {
            // Only success is listened for, so a failed task leaves the earlier value, which is
            // null before the first success.
            AppSet.getClient(context).getAppSetIdInfo()
                .addOnSuccessListener(info -> appSetId = info.getId());
        } catch (Throwable e) {
            // Play services missing: the id stays null
        }
    }
}
