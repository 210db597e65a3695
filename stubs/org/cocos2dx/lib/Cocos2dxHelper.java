/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine can't be had here): it keeps the
 * activity it is handed and runs each runnable given to runOnGLThread at once, on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity activity;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x itself queues the runnable for its GL thread.
        runnable.run();
    }
}
