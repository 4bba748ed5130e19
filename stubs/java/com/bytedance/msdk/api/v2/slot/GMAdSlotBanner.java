// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a banner slot request, built by GMAdSlotBanner.Builder.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotBanner {

    GMAdSlotBanner() {
    }

    public static class Builder {
        public Builder setBannerSize(int bannerSize) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public GMAdSlotBanner build() {
            return new GMAdSlotBanner();
        }
    }
}
