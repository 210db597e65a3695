/*
 * A single constant string named channel.
 */
package common;

public abstract class AppConstants {
    public static final String channel = "channel not available";
}
