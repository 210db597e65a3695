package game.host;

import android.app.Application;

import app.bridge.ActivityTrackingApi;
import app.bridge.AppLauncherApi;
import app.bridge.ClipboardApi;
import app.bridge.DeviceInfoApi;
import app.bridge.NetworkApi;

import bootstrap.SdkBootstrap;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsRemoteConfig;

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
        String server = getString(R.string.server_url);
        JsRemoteConfig.Builder jsConfig = new JsRemoteConfig.Builder();
        jsConfig.setShareHost(server);
        jsConfig.setSharePath(getString(R.string.jskit_share_path));
        jsConfig.setShareConfigHost(server);
        jsConfig.setResFetchUrl(server + getString(R.string.jskit_res_fetch_path));
        JsKit.INSTANCE.setRemoteConfig(jsConfig.build());
        JsKit.init(this, jsConfig.getResFetchUrl(), getResources().getBoolean(R.bool.debug));
    }
}
