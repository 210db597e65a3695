/*
 * Lets script open a URI, or start another installed app by its package name, from the current
 * Cocos2d-x activity. Each method returns a JSON object with one boolean that is true only once
 * startActivity returned without throwing. A missing activity, a missing launch intent or any
 * exception leaves it false, and exceptions are logged. Other methods go to the base class, which
 * throws BridgeException.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import app.text.NumberText;

import jsbridge.ApiHandler;
import jsbridge.ApiRequest;
import jsbridge.BridgeException;
import jsbridge.ResponseFactory;

import logging.Logger;

public class AppLauncherApi extends ApiHandler {

  public AppLauncherApi() {
  }

  @Override
  public String getName() {
    return NumberText.format(-58563060196964376L);
  }

  @Override
  public JSONObject handleRequest(ApiRequest request) throws BridgeException {
    if (request.method.equals(NumberText.format(-58563090261735448L))) {
        Activity activity = Cocos2dxHelper.getActivity();
        boolean opened = false;
        if (activity != null) {
          // optString gives an empty string for a missing key, so Uri.parse never receives null
          // here.
          String scheme = request.params.optString(NumberText.format(-58563167571146776L));
          try {
            Intent intent = new Intent(NumberText.format(-58563184751015960L), Uri.parse(scheme));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            opened = true;
          }
          catch (Exception e) {
            Logger.logFormat(NumberText.format(-58563300715132952L), e);
          }
        }
        return ResponseFactory.newBuilder().put(NumberText.format(-58563305010100248L), opened).toJson();
    }
    else if (request.method.equals(NumberText.format(-58563128916441112L))) {
        Activity activity = Cocos2dxHelper.getActivity();
        boolean launched = false;
        if (activity != null) {
          String packageName = request.params.optString(NumberText.format(-58563322189969432L));
          try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry; launched then stays false without any exception.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              activity.startActivity(intent);
              launched = true;
            }
          }
          catch (Exception e) {
            Logger.logFormat(NumberText.format(-58563339369838616L), e);
          }
        }
        return ResponseFactory.newBuilder().put(NumberText.format(-58563343664805912L), launched).toJson();
    }
    return super.handleRequest(request);
  }
}
