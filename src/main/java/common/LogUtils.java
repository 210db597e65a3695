/*
 * debug and info write message at the matching Android log level under tag.name.
 */
package common;

import android.util.Log;

/**
 * Writes to the Android log under a tag of the SDK.
 */
public abstract class LogUtils {

    /**
     * Wraps the tag string, so callers pass a typed tag.
     */
    public static class LogTag {
        public final String name;

        public LogTag(String name) {
            this.name = name;
        }
    }

    public static void debug(LogTag tag, String message) {
        Log.d(tag.name, message);
    }

    public static void info(LogTag tag, String message) {
        Log.i(tag.name, message);
    }
}
