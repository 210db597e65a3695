/*
 * Sets two window modes on the given activity; calling it again sets the same mode and flag, so
 * repeats change nothing.
 */
package browser;

import android.app.Activity;
import android.view.WindowManager;

public abstract class ActivitySetup {
    /**
     * Readies the browser's window: the page resizes above the soft keyboard, so the fields of a
     * form stay in view, and the screen stays on while the page is shown.
     */
    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
