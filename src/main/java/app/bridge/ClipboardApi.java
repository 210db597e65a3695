/*
 * Connects the system clipboard to script through one write method and one read method. The write
 * is posted to the UI thread and the method returns null at once, so the caller gets no success
 * signal; empty text or no activity also return null. The read walks a chain of null checks from
 * the clipboard manager down to the first clip item. It returns that item's text only when the
 * clip description has the required MIME type, and otherwise returns null, which JsBridge.invoke
 * reports as success with no data.
 */
package app.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.text.TextUtils;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import app.text.NumberText;

import jsbridge.ApiHandler;
import jsbridge.ApiRequest;
import jsbridge.BridgeException;
import jsbridge.ResponseFactory;

import logging.Logger;

public class ClipboardApi extends ApiHandler {

  @Override
  public String getName() {
    return NumberText.format(-58560912713316376L);
  }

  @Override
  public JSONObject handleRequest(ApiRequest request) throws BridgeException {
    if (request.method.equals(NumberText.format(-58560955662989336L))) {
        final Activity activity = Cocos2dxHelper.getActivity();
        if (activity == null) {
          return null;
        }

        final String txt = request.params.optString(NumberText.format(-58561032972400664L));
        if (TextUtils.isEmpty(txt)) {
          return null;
        }

        // The clipboard is set on the UI thread; the lambda captures the final activity and txt.
        activity.runOnUiThread(() -> {
          try {
            final ClipboardManager cm = (ClipboardManager) activity.getSystemService(NumberText.format(-58561170411354136L));
            if (cm == null) return;

            final ClipData cd = ClipData.newPlainText(NumberText.format(-58561213361027096L), txt);
            cm.setPrimaryClip(cd);
          }
          catch (Exception e) {
            Logger.logError(e, NumberText.format(-58561264900634648L));
          }
        });

        // Returns before the posted work runs, so an exception there is only logged and never
        // reaches the caller.
        return null;
    }
    else if (request.method.equals(NumberText.format(-58560994317695000L))) {
        try {
          final Activity act = Cocos2dxHelper.getActivity();
          if (act == null) return null;

          final ClipboardManager cm = (ClipboardManager) act.getSystemService(NumberText.format(-58561054447237144L));
          if (cm == null || !cm.hasPrimaryClip()) return null;

          final ClipDescription cd = cm.getPrimaryClipDescription();
          // The MIME type is checked on the description before the clip itself is fetched.
          if (cd == null || !cd.hasMimeType(NumberText.format(-58561097396910104L))) return null;

          final ClipData data = cm.getPrimaryClip();
          if (data == null || data.getItemCount() <= 0) return null;

          // Only the first item is read; any further items are ignored.
          final ClipData.Item item = data.getItemAt(0);
          if (item == null) return null;

          final CharSequence charSequence = item.getText();
          if (charSequence == null) return null;

          return ResponseFactory.newBuilder().putString(NumberText.format(-58561144641550360L), charSequence.toString()).toJson();
        }
        catch (Exception e) {
          Logger.logError(e, NumberText.format(-58561166116386840L));
        }
        return null;
    }

    return super.handleRequest(request);
  }
}
