/*
 * log writes message at debug level under the tag's name; Tag wraps that name.
 */
package core;

import android.util.Log;

/**
 * The payment SDK's log, under a tag of its own per writer.
 */
public abstract class Logger {
    public static class Tag {
        public final String name;

        public Tag(String name) {
            this.name = name;
        }
    }

    public static void log(Tag tag, String message) {
        Log.d(tag.name, message);
    }
}
