/*
 * Base client for an activity's pages; subclasses call activityRef.get(), which returns null once
 * the activity has been collected.
 */
package browser;

import android.app.Activity;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * A WebViewClient that knows its activity without keeping it alive.
 */
public class ActivityWebViewClient extends WebViewClient {
    protected final WeakReference<Activity> activityRef;

    public ActivityWebViewClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
