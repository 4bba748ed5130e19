// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a rewarded video slot request, built by GMAdSlotRewardVideo.Builder; the reward set here is
// what the shown ad hands out.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotRewardVideo {

    private final String rewardName;
    private final int rewardAmount;

    GMAdSlotRewardVideo(Builder builder) {
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {
        String rewardName = "";
        int rewardAmount;

        /**
         * This stub drops every setting but the reward; the SDK sends them with the request.
         */
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(this);
        }
    }
}
