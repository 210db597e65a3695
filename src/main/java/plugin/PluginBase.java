/*
 * TranHistoryCache creates subclasses by reflection, so each needs a no-argument constructor;
 * query also receives the identifier it was found under.
 */
package plugin;

import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOption;

import transfer.TransferCallback;

/**
 * A transfer plugin, handed in by the host app under its identifier (its class name).
 */
public abstract class PluginBase {
    public abstract void query(Context context, TranOption option, String identifier, TransferCallback callback);

    public abstract String[] getSupportedTypes(Context context);
}
