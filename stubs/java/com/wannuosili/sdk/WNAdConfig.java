// Stand-in for the wannuosili ("ylb") ad SDK (com.wannuosili.sdk), which no registry serves:
// the init configuration, built by WNAdConfig.Builder.
package com.wannuosili.sdk;

import android.content.Context;

public final class WNAdConfig {

    final String appId;

    WNAdConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public WNAdConfig build() {
            return new WNAdConfig(this);
        }
    }
}
