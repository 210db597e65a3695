/*
 * Tracks the latest created activity of one given class through application lifecycle callbacks
 * and gives script access to that activity's launch intent. The constructor registers callbacks
 * that replace the weak reference on each matching creation, and that evaluate a script when a
 * matching activity starts or stops. handleRequest routes one method to getLaunchInfo, which reads
 * the intent's data string and extras from whatever activity the reference still holds. Every
 * other method falls to the base class, which throws BridgeException.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.text.NumberText;

import app.util.BundleUtils;

import jsbridge.ApiHandler;
import jsbridge.ApiRequest;
import jsbridge.BridgeException;
import jsbridge.JsBridge;
import jsbridge.ResponseFactory;

public class ActivityTrackingApi extends ApiHandler {
  /**
   * Weak, so a destroyed activity can still be collected; null until the first matching activity
   * is created, and get() can return null after that.
   */
  WeakReference<Activity> activityRef;

  public ActivityTrackingApi(final Application application, final Class activityClass) {
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activityClass.isInstance(activity)) {
          // Each new matching activity replaces the previous one, so only the most recently
          // created instance is tracked.
          if (ActivityTrackingApi.this.activityRef != null) {
            ActivityTrackingApi.this.activityRef.clear();
          }

          ActivityTrackingApi.this.activityRef = new WeakReference<>(activity);
        }

      }

      public void onActivityStarted(Activity activity) {
        if (activityClass.isInstance(activity)) {
          JsBridge.evalScript(NumberText.format(-58561269195601944L));
        }

      }

      public void onActivityResumed(Activity activity) {
      }

      public void onActivityPaused(Activity activity) {
      }

      public void onActivityStopped(Activity activity) {
        if (activityClass.isInstance(activity)) {
          JsBridge.evalScript(NumberText.format(-58561355094947864L));
        }

      }

      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      public void onActivityDestroyed(Activity activity) {
      }
    });
  }

  private JSONObject getLaunchInfo() {
    ResponseFactory.ResponseBuilder builder = ResponseFactory.newBuilder();
    // No matching activity yet, or one already collected, gives an empty JSON object rather than
    // an error.
    if (this.activityRef != null) {
      Activity activity = this.activityRef.get();
      if (activity != null) {
        Intent intent = activity.getIntent();
        String data = intent.getDataString();
        if (!TextUtils.isEmpty(data)) {
          builder.putString(NumberText.format(-58556686465497112L), data);
        }

        // The extras are converted to JSON by BundleUtils; a null result adds no key.
        JSONObject extras = BundleUtils.bundleToJson(intent.getExtras());
        if (extras != null) {
          builder.put(NumberText.format(-58556703645366296L), extras);
        }
      }
    }

    return builder.toJson();
  }

  public String getName() {
    return NumberText.format(-58556596271183896L);
  }

  public JSONObject handleRequest(ApiRequest request) throws BridgeException {
    String method = request.method;
    // The hash picks the candidate case and equals confirms it; a different name with the same
    // hash fails equals and, as the case has no break, falls into default.
    switch (method.hashCode()) {
      case 896915365:
        if (method.equals(NumberText.format(-58556639220856856L))) {
          return this.getLaunchInfo();
        }
      default:
        return super.handleRequest(request);
    }
  }
}
