/*
 * One shared cached pool, which makes a thread when none is idle and reuses idle ones.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work (lookups, probes, Play services calls) off the calling thread.
 */
public abstract class BackgroundExecutors {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
