/*
 * Loads a rewarded video ad for a slot name and shows it as soon as it loads. Ad events and task
 * submission are left to RewardVideoListener, which reads this object's fields.
 */
package com.jalbero.tasks.task;

import android.app.Activity;
import android.text.TextUtils;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.impl.OnSucceedListener;

public class AidomRewardVideoUtils {
    public Activity mActivity;
    public LYRewardVideoView lyRewardVideoView;

    public AidomRewardVideoUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * RewardVideoListener clears this when the ad shows and sets it when the video completes; on
     * close it decides between submitting the task and reporting an error.
     */
    public boolean complete;

    public void loadAndShowRewardVideo(int taskType, boolean isNextLevel, boolean rewardClose, OnSucceedListener listener) {
        loadAndShowRewardVideo("", taskType, isNextLevel, rewardClose, listener);
    }

    public void loadAndShowRewardVideo(String name, int taskType, boolean isNextLevel, boolean rewardClose, OnSucceedListener listener) {
        name = TextUtils.isEmpty(name) ? "reward_video" : name;
        String adId = AdSlotConfig.getAdId(mActivity, name);
        // An empty name and a slot with no id both fall back to the "reward_video" slot.
        adId = TextUtils.isEmpty(adId) ? AdSlotConfig.getAdId(mActivity, "reward_video") :adId;

        lyRewardVideoView = new LYRewardVideoView(mActivity, adId, new RewardVideoListener(this, isNextLevel, listener, taskType, rewardClose));
        lyRewardVideoView.loadRewardVideoAd(isNextLevel, false);
    }
}
