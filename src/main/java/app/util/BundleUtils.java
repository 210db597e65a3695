/*
 * Turns an Android Bundle into a JSONObject, key by key.
 */
package app.util;

import android.os.Bundle;

import org.json.JSONObject;

public abstract class BundleUtils {
    /**
     * Copies each extra as a JSON value; null for a missing bundle.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // JSONObject.wrap turns collections, arrays and maps into JSON types; a key whose
                // put throws is skipped and the remaining keys are still copied.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
