/*
 * Instantiates by reflection through the no-argument constructor, once per identifier, under the
 * class lock.
 */
package payment.history;

import java.util.HashMap;
import java.util.Map;

import plugin.PluginBase;

/**
 * Finds a plugin by its identifier, the name of its class, and keeps the instance for later calls.
 */
public abstract class TranHistoryCache {
    private static final Map<String, PluginBase> plugins = new HashMap<>();

    public static synchronized PluginBase findHistoryType(String identifier) {
        PluginBase plugin = plugins.get(identifier);
        if (plugin == null) {
            try {
                Class<?> type = Class.forName(identifier);
                // A class that is not a PluginBase, or that fails to load or construct, yields
                // null and is not cached, so it is tried again on the next call.
                if (PluginBase.class.isAssignableFrom(type)) {
                    plugin = (PluginBase) type.getDeclaredConstructor().newInstance();
                    plugins.put(identifier, plugin);
                }
            } catch (Exception e) {
                // no such plugin
            }
        }
        return plugin;
    }
}
