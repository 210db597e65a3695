/*
 * All public methods funnel into write at a fixed level: DEBUG for the three log calls, WARN for
 * warn, and ERROR plus a stack trace for the two error calls. The interceptor is read once into a
 * local, so one call uses one interceptor throughout.
 */
package logging;

import android.util.Log;

import java.util.Arrays;

/**
 * Writes to the Android log once an interceptor lets the message through; nothing before that.
 */
public abstract class Logger {
    private static LogInterceptor interceptor;

    public static void setInterceptor(LogInterceptor logInterceptor) {
        interceptor = logInterceptor;
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void logFormat(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void logValue(String name, Object... values) {
        write(Log.DEBUG, null, name, values);
    }

    public static void warn(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public static void error(Throwable e, String message) {
        write(Log.ERROR, e, message);
    }

    public static void logError(Throwable e, String message) {
        write(Log.ERROR, e, message);
    }

    private static void write(int level, Throwable e, String message, Object... args) {
        LogInterceptor current = interceptor;
        if (current == null) {
            return;
        }
        // Tag and filter both come from the current interceptor.
        String tag = current.config.tag;
        if (!current.filter(level, tag)) {
            return;
        }
        // Extra arguments are appended, not substituted: log("x", 1, 2) writes "x [1, 2]", and
        // with no arguments the message is written as is.
        String text = args.length == 0 ? message : message + " " + Arrays.toString(args);
        Log.println(level, tag, e == null ? text : text + "\n" + Log.getStackTraceString(e));
    }
}
