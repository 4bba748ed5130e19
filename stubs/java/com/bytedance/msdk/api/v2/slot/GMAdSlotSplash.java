// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a splash slot request, built by GMAdSlotSplash.Builder.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotSplash {

    GMAdSlotSplash() {
    }

    public static class Builder {
        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setSplashButtonType(int type) {
            return this;
        }

        public Builder setDownloadType(int type) {
            return this;
        }

        /**
         * Every setting above is dropped here, timeout included.
         */
        public GMAdSlotSplash build() {
            return new GMAdSlotSplash();
        }
    }
}
