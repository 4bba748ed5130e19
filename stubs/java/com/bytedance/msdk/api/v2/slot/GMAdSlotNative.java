// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a native (feed) slot request, built by GMAdSlotNative.Builder.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotNative {

    GMAdSlotNative() {
    }

    public static class Builder {
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setAdStyleType(int adStyleType) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        /**
         * Ignored here; the SDK asks for this many.
         */
        public Builder setAdCount(int adCount) {
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative();
        }
    }
}
