/*
 * ConfigBuilder collects six merchant strings through chained setters, each of which returns the
 * builder. build copies them into a new SdkConfig whose fields are final. Values never set stay
 * null, and nothing here checks them. A builder can be changed and built again, and configs built
 * earlier keep their values.
 */
package config;

/**
 * The merchant's settings that the payment SDK is started with.
 */
public class SdkConfig {
    public final String mid;
    public final String uid;
    public final String odrId;
    public final String appKey;
    public final String appId;
    public final String country;

    /**
     * Private, so ConfigBuilder.build is the only way to make one.
     */
    private SdkConfig(ConfigBuilder builder) {
        mid = builder.mid;
        uid = builder.uid;
        odrId = builder.odrId;
        appKey = builder.appKey;
        appId = builder.appId;
        country = builder.country;
    }

    public static class ConfigBuilder {
        private String mid;
        private String uid;
        private String odrId;
        private String appKey;
        private String appId;
        private String country;

        public ConfigBuilder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public ConfigBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public ConfigBuilder setOdrId(String odrId) {
            this.odrId = odrId;
            return this;
        }

        public ConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ConfigBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
