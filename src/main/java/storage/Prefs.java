/*
 * Lazily builds one process-wide Prefs over the private "pay_sdk" SharedPreferences file and
 * offers plain string writes and reads on it; getInstance is synchronized so concurrent first
 * calls still build a single instance.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment SDK's stored values.
 */
public class Prefs {
    private static Prefs instance;

    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getSharedPreferences("pay_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context, never the caller's own, stops the singleton from
            // holding an Activity alive.
            instance = new Prefs(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key that was never written reads as null.
        return preferences.getString(key, null);
    }
}
