// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// an interstitial slot request, built by GMAdSlotInterstitial.Builder.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotInterstitial {

    GMAdSlotInterstitial() {
    }

    public static class Builder {
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public GMAdSlotInterstitial build() {
            return new GMAdSlotInterstitial();
        }
    }
}
