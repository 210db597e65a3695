/*
 * Static readers for app and device facts. The network type comes from NetworkUtils, and the app
 * label, version name and version code come from the package manager. Two UUIDs are made when the
 * class loads; they stay the same for the life of the process and change with each new process.
 */
package common;

import app.util.NetworkUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * The app's and the device's facts that go into each event log.
 */
public abstract class DeviceInfo {
    // made once per process: stands for the advertising id where Google Play services gave none
    private static final String fallbackAdvertisingId = UUID.randomUUID().toString();
    // made once per process: one session a run of the app
    private static final String sessionId = UUID.randomUUID().toString();

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getFallbackAdvertisingId() {
        return fallbackAdvertisingId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up the app's own package; a NameNotFoundException still maps to null, which
            // callers turn into a null name or code 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
