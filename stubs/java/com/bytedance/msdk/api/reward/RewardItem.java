// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// the reward a rewarded ad hands out.
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    float getAmount();

    String getRewardName();
}
