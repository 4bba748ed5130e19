// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves:
// the init configuration, built by SdkConfig.Builder.
package com.kwad.sdk.api;

public final class SdkConfig {

    final String appId;

    SdkConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
