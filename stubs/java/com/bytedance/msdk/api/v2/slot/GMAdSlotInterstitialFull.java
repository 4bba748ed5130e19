// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a full-screen interstitial slot request, built by GMAdSlotInterstitialFull.Builder.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotInterstitialFull {

    GMAdSlotInterstitialFull() {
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

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
