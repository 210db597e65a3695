/*
 * Starts the app's parts in a fixed order once the process starts: the script bridge's handlers
 * first, then the SDK bootstrap, the web module, the payment SDK and last the script kit with its
 * remote config. Every value comes from the app's resources, and each part gets the same debug
 * flag.
 */
package game.host;

import android.app.Application;

import androidx.startup.AppInitializer;

import app.bridge.ActivityTrackingApi;
import app.bridge.AppLauncherApi;
import app.bridge.ClipboardApi;
import app.bridge.DeviceInfoApi;
import app.bridge.NetworkApi;
import app.bridge2.PayBridgeHandler;
import app.bridge2.PaySdkManager;

import bootstrap.SdkBootstrap;

import com.renvero.webyap.WebInitializer;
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
        // A failure to register any handler is rethrown unchecked, so the app fails at start
        // instead of running with only part of the bridge.
        try {
            JsBridge.register(new SystemApiHandler());
            JsBridge.register(new ActivityTrackingApi(this, MainActivity.class));
            JsBridge.register(new AppLauncherApi());
            JsBridge.register(new ClipboardApi());
            JsBridge.register(new DeviceInfoApi(this));
            JsBridge.register(new NetworkApi(this));
            JsBridge.register(new PayBridgeHandler());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SdkBootstrap.init(this, getResources().getBoolean(R.bool.debug), getString(R.string.log_tag));
        // the web module's start, where the manifest's InitializationProvider has not run it (Robolectric)
        AppInitializer.getInstance(this).initializeComponent(WebInitializer.class);
        PaySdkManager.init(this, getResources().getBoolean(R.bool.debug), getString(R.string.pay_identity),
                getString(R.string.pay_mid), null, null, getString(R.string.pay_app_key),
                getString(R.string.pay_app_id), getString(R.string.pay_country));
        // One server URL serves as share host, share-config host and the front of the resource
        // fetch URL, to which the fetch path is appended directly.
        String server = getString(R.string.server_url);
        JsRemoteConfig.Builder jsConfig = new JsRemoteConfig.Builder();
        jsConfig.setShareHost(server);
        jsConfig.setSharePath(getString(R.string.jskit_share_path));
        jsConfig.setShareConfigHost(server);
        jsConfig.setResFetchUrl(server + getString(R.string.jskit_res_fetch_path));
        // The remote config is set before JsKit.init, and init reads the fetch URL back from the
        // same builder.
        JsKit.INSTANCE.setRemoteConfig(jsConfig.build());
        JsKit.init(this, jsConfig.getResFetchUrl(), getResources().getBoolean(R.bool.debug));
    }
}
