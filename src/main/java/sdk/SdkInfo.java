/*
 * Holds the keys under which event logs report the SDK version and build, and one shared
 * AdIdValidator that decides whether an advertising id may be reported as is.
 */
package sdk;

import android.text.TextUtils;

/**
 * The SDK's own facts as event logs report them.
 */
public abstract class SdkInfo {
    public static final String versionKey = "sdk_ver";
    public static final String buildKey = "sdk_build";
    public static final AdIdValidator validator = new AdIdValidator();

    public static class AdIdValidator {
        // the id Google Play services hands out when the user limited ad tracking
        private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

        /** True for an advertising id that tells the device apart: set and not the zero id. */
        public boolean isValid(String id) {
            // TextUtils.isEmpty is true for both null and "", so either fails before the compare
            // with the zero id.
            return !TextUtils.isEmpty(id) && !ZERO_ID.equals(id);
        }
    }
}
