// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// the init configuration, built by TTAdConfig.Builder.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    final String appId;

    TTAdConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Only appId is kept; the real builder keeps these other options too.
         */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
