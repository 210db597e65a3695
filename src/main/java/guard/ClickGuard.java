/*
 * Every caller shares one timestamp on the monotonic elapsed-realtime clock, checked and updated
 * under the class lock.
 */
package guard;

import android.os.SystemClock;

/**
 * Drops a click that comes within INTERVAL milliseconds of the last one let through.
 */
public abstract class ClickGuard {
    public static final long INTERVAL = 500;
    /**
     * Starting at -INTERVAL means the first click always passes.
     */
    public static long lastClick = -INTERVAL;

    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
