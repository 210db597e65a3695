/*
 * Answers script queries about the device and its environment. The first method reads an array of
 * option names from params, and for each name it recognizes adds one field to a shared response
 * object, so the caller chooses which facts come back. Unknown names are skipped, and a missing
 * array gives an empty object. Values come from helper classes, the default display and Build. The
 * second method returns the public documents directory path, and other methods go to the base
 * class.
 */
package app.bridge;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONObject;

import app.text.NumberText;

import app.util.AdvertisingIdHelper;
import app.util.AppSetIdHelper;
import app.util.DeviceInfoHelper;

import jsbridge.ApiHandler;
import jsbridge.ApiRequest;
import jsbridge.BridgeException;
import jsbridge.ResponseFactory;

public class DeviceInfoApi extends ApiHandler {
  Context context;

  public DeviceInfoApi(Context context) {
    // Keeps the application context so the handler does not hold on to an activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public String getName() {
    return NumberText.format(-58558065149999128L);
  }

  @Override
  public JSONObject handleRequest(ApiRequest request) throws BridgeException {
    if (request.method.equals(NumberText.format(-58558095214770200L))) {

        ResponseFactory.ResponseBuilder builder = ResponseFactory.newBuilder();
        JSONArray data = request.params.optJSONArray(NumberText.format(-58558254128560152L));
        if (data != null) {
          // Fetched once before the loop, even when no requested option needs the display.
          WindowManager wm = (WindowManager) context.getSystemService(NumberText.format(-58558275603396632L));
          // A name repeated in the array writes the same key again, and JSONObject.put keeps the
          // last value.
          for (int i = 0, l = data.length(); i < l; i++) {
            String opt = data.optString(i);
            if (opt.equals(NumberText.format(-58558305668167704L))) {
              builder.putString(NumberText.format(-58558331437971480L), DeviceInfoHelper.getBrand());
            }
            else if (opt.equals(NumberText.format(-58558357207775256L))) {
              builder.putString(NumberText.format(-58558382977579032L), DeviceInfoHelper.getModel());
            }
            else if (opt.equals(NumberText.format(-58558408747382808L))) {
              // Width and height are the default display's size as reported by Display, one key
              // each.
              builder.put(NumberText.format(-58558464581957656L), wm.getDefaultDisplay().getWidth());
            }
            else if (opt.equals(NumberText.format(-58558520416532504L))) {
              builder.put(NumberText.format(-58558580546074648L), wm.getDefaultDisplay().getHeight());
            }
            else if (opt.equals(NumberText.format(-58558640675616792L))) {
              builder.putString(NumberText.format(-58558679330322456L), DeviceInfoHelper.getLocale());
            }
            else if (opt.equals(NumberText.format(-58558717985028120L))) {
              builder.put(NumberText.format(-58558790999472152L), Build.VERSION.SDK_INT);
            }
            else if (opt.equals(NumberText.format(-58558864013916184L))) {
              builder.putString(NumberText.format(-58558937028360216L), Build.VERSION.RELEASE);
            }
            else if (opt.equals(NumberText.format(-58559010042804248L))) {
              // putString skips null, so when the helper returns no id the key is left out of the
              // response.
              builder.putString(NumberText.format(-58559031517640728L), AdvertisingIdHelper.getAdvertisingId());
            }
            else if (opt.equals(NumberText.format(-58559052992477208L))) {
              builder.putString(NumberText.format(-58559100237117464L), DeviceInfoHelper.getAndroidId(context));
            }
            else if (opt.equals(NumberText.format(-58559147481757720L))) {
              builder.putString(NumberText.format(-58559199021365272L), DeviceInfoHelper.getCountryCode(context).toLowerCase());
            }
            else if (opt.equals(NumberText.format(-58559250560972824L))) {
              builder.put(NumberText.format(-58559293510645784L), DeviceInfoHelper.isVpnConnected(context));
            }
            else if (opt.equals(NumberText.format(-58559336460318744L))) {
              builder.put(NumberText.format(-58559370820057112L), DeviceInfoHelper.isRooted());
            }
            else if (opt.equals(NumberText.format(-58559405179795480L))) {
              builder.putString(NumberText.format(-58559452424435736L), AppSetIdHelper.getAppSetId());
            }
          }
        }
        return builder.toJson();
    }
    else if (request.method.equals(NumberText.format(-58558133869475864L))) {
        // The path is returned as it is; nothing checks that the directory exists or creates it.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();

        return ResponseFactory.newBuilder()
            .putString(NumberText.format(-58559499669075992L), path)
            .toJson();
    }
    return super.handleRequest(request);
  }
}
