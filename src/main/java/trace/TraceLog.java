/*
 * Forwards a tag and a message to Android's debug log through one static method.
 */
package trace;

import android.util.Log;

public abstract class TraceLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
