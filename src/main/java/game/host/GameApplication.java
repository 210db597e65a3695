package game.host;

import android.app.Application;

import app.bridge.ActivityTrackingApi;
import app.bridge.AppLauncherApi;
import app.bridge.ClipboardApi;
import app.bridge.DeviceInfoApi;
import app.bridge.NetworkApi;

import bootstrap.SdkBootstrap;

import jsbridge.JsBridge;
import jsbridge.SystemApiHandler;

/**
 * The host app: joins the script bridge's handlers and the SDK to Android.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            JsBridge.register(new SystemApiHandler());
            JsBridge.register(new ActivityTrackingApi(this, MainActivity.class));
            JsBridge.register(new AppLauncherApi());
            JsBridge.register(new ClipboardApi());
            JsBridge.register(new DeviceInfoApi(this));
            JsBridge.register(new NetworkApi(this));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SdkBootstrap.init(this, getResources().getBoolean(R.bool.debug), getString(R.string.log_tag));
    }
}
