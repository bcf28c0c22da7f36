// Stand-in for the BMT analytics SDK's Configuration: accepts settings and sends nothing.
package com.bmtanalytics.sdk.tracking;

public class Configuration {
    public enum UploadInterval { FIFTEEN_MINUTES }

    public static class Builder {
        public Builder setUploadInterval(UploadInterval interval) {
            return this;
        }

        public Builder setGZIPEnabled(boolean enabled) {
            return this;
        }

        public Builder setLogcatEnabled(boolean enabled) {
            return this;
        }

        public Builder setUncaugthExceptionTracking(boolean enabled) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
