// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// video playback options, built by VideoOption.Builder.
package com.qq.e.ads.cfg;

public final class VideoOption {

    VideoOption() {
    }

    public static class Builder {
        /**
         * Policy and muted flag are dropped here, unlike the SDK's builder.
         */
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
