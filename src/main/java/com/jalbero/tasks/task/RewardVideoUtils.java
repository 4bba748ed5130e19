/*
 * Loads a rewarded video ad for a named slot, shows it as soon as it loads, and turns the ad's
 * lifecycle callbacks into analytics events, task commits and one success or error callback. The
 * two main entry points differ only in callback type: OnSucceedListener gets onSucceed with no
 * value, while OnResultCallback receives the reward value through onResult. The shared complete
 * field links the callbacks: onAdShow clears it, onVideoComplete sets it, and onAdClose reads it
 * to choose between committing the gift task and reporting an unfinished video. Each call builds a
 * new ad view and stores it in lyRewardVideoView.
 */
package com.jalbero.tasks.task;

import android.app.Activity;
import android.text.TextUtils;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.impl.OnResultCallback;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import calmevex.util.StringUtils;

/**
 * 看广告
 */
public class RewardVideoUtils {
    /**
     * Context for ad config lookups, toasts, events and task commits, set once in the constructor.
     */
    public Activity mActivity;
    /**
     * Holds the most recently created ad view; onAdLoadSucceed reads this field rather than a
     * local to call showVideo, so it is assigned before loading starts.
     */
    public LYRewardVideoView lyRewardVideoView;
    public RewardVideoUtils(Activity activity){
        mActivity = activity;
    }

    /**
     * Set true by onVideoComplete and reset to false by onAdShow; onAdClose reads it to tell a
     * fully watched video from an early close. Every listener this instance creates shares it.
     */
    public boolean complete;

    /**
     * Passes an empty slot name, which the main overload replaces with "reward_video".
     */
    public void loadAndShowRewardVideo(int giftTaskCode, boolean isShowToast, boolean showRewardPopup, OnSucceedListener onSucceedListener){
        loadAndShowRewardVideo("", giftTaskCode, isShowToast, showRewardPopup, onSucceedListener);
    }

    /**
     * Resolves the ad id, builds the view with its listener, then starts loading; showing, events
     * and the reward all happen later in listener callbacks.
     */
    public void loadAndShowRewardVideo(String slotName, int giftTaskCode, boolean isShowToast, boolean showRewardPopup, OnSucceedListener onSucceedListener){
        if(TextUtils.isEmpty(slotName)){
            slotName = "reward_video";
        }
        // Falls back to the default slot's id when the named slot has none, e.g. slotName "bonus"
        // with no configured id ends up using the "reward_video" id.
        String adId = AdSlotConfig.getAdId(mActivity, slotName) ;
        if(TextUtils.isEmpty(adId)){
            adId = AdSlotConfig.getAdId(mActivity, "reward_video");
        }
        lyRewardVideoView = new LYRewardVideoView(mActivity, adId, new LYRewardVideoView.OnRewardVideoListener() {
            @Override
            public void onAdLoadSucceed() {
                // Shows the video right after it loads, so one call covers both loading and
                // showing.
                lyRewardVideoView.showVideo();
            }
            @Override
            public void onAdLoadFail(int errCode, String errMessage) {
                // Toast and listener get the same text: errMessage itself when errCode is 10086,
                // otherwise the fixed retry-later message.
                if(isShowToast){
                    if(errCode == 10086){
                        LYToastUtils.show(mActivity, errMessage);
                    } else {
                        LYToastUtils.show(mActivity, "广告正在准备中，请稍候重试");
                    }
                }
                if(onSucceedListener != null){
                    if(errCode == 10086){
                        onSucceedListener.onError(errMessage);
                    } else {
                        onSucceedListener.onError("广告正在准备中，请稍候重试");
                    }
                }
            }

            @Override
            public void onAdShow() {
                // Clears any earlier completion so a previous full watch cannot reward this
                // playback.
                complete = false;
                LYEventCommit.commitEvent(mActivity, LYEventCommit.event_reward_video_play);
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(mActivity, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdClose() {
                // Only a video that reached onVideoComplete before closing is rewarded; an early
                // close reports the fixed not-finished error instead.
                if(complete){
                    // With giftTaskCode 0 or below, a completed video commits nothing here and no
                    // listener callback fires.
                    if(giftTaskCode > 0) {
                        // Builds a per-watch id from "reward_video_" plus the current time in
                        // milliseconds, combined with the user id through md5Append, so two
                        // watches at different milliseconds submit different ids.
                        String id = StringUtils.md5Append(StringUtils.newBuilder("reward_video_").append(System.currentTimeMillis()),
                                LYGameTaskManager.getInstance().getUserInfo().user_id);
                        LYTaskUtils lyTaskUtils = new LYTaskUtils(mActivity);
                        // The reward value comes from the task result, not from the ad; it drives
                        // the reward popup.
                        lyTaskUtils.commitTaskWithValue(giftTaskCode, id, 0, new LYTaskUtils.TaskCallback() {
                            @Override
                            public void onTaskSucceed(int taskCode, int value) {
                                if(showRewardPopup){
                                    LYGameTaskManager.getInstance().showRewardPopupWithFlag(mActivity, value, false);
                                }
                                if (onSucceedListener != null) {
                                    onSucceedListener.onSucceed();
                                }
                            }

                            @Override
                            public void onTaskError(int errCode, String errMessage) {
                                // Task errors are toasted whatever isShowToast was.
                                LYToastUtils.show(mActivity, errMessage);
                                if (onSucceedListener != null) {
                                    onSucceedListener.onError(errMessage);
                                }
                            }
                        });
                    }
                } else {
                    if(onSucceedListener != null){
                        onSucceedListener.onError("视频未播放完成");
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                // Marks completion before the task commits below; onAdClose depends on this flag.
                complete = true;
                LYEventCommit.commitEvent(mActivity, LYEventCommit.event_reward_video_complete);

                // Counts this watch toward the daily and achievement reward-video tasks; these
                // commits run on completion, independent of giftTaskCode and of how the gift
                // commit later turns out.
                LYTaskCommitUtils
                        .getInstance()
                        .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO)
                        .commintTask(mActivity);

                LYTaskCommitUtils
                        .getInstance()
                        .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO)
                        .commintTask(mActivity);
            }
        });
        // Starts the load; every later step runs from the listener above.
        lyRewardVideoView.loadRewardVideoAd(isShowToast, false);
    }

    /**
     * Same default-slot shortcut as the other overload, for callers that want the reward value.
     */
    public void loadAndShowRewardVideo(int giftTaskCode, boolean isShowToast, boolean showRewardPopup, final OnResultCallback onResultCallback){
        loadAndShowRewardVideo("", giftTaskCode, isShowToast, showRewardPopup, onResultCallback);
    }

    /**
     * Mirrors the OnSucceedListener version step by step; only the success path differs,
     * delivering the reward value through onResult.
     */
    public void loadAndShowRewardVideo(String slotName, int giftTaskCode, boolean isShowToast, boolean showRewardPopup, final OnResultCallback onResultCallback){
        if(TextUtils.isEmpty(slotName)){
            slotName = "reward_video";
        }
        String adId = AdSlotConfig.getAdId(mActivity, slotName) ;
        if(TextUtils.isEmpty(adId)){
            adId = AdSlotConfig.getAdId(mActivity, "reward_video");
        }
        lyRewardVideoView = new LYRewardVideoView(mActivity, adId, new LYRewardVideoView.OnRewardVideoListener() {
            @Override
            public void onAdLoadSucceed() {
                lyRewardVideoView.showVideo();
            }

            @Override
            public void onAdLoadFail(int errCode, String errMessage) {
                if(isShowToast){
                    if(errCode == 10086){
                        LYToastUtils.show(mActivity, errMessage);
                    } else {
                        LYToastUtils.show(mActivity, "广告正在准备中，请稍候重试");
                    }
                }
                if(onResultCallback != null){
                    if(errCode == 10086){
                        onResultCallback.onError(errMessage);
                    } else {
                        onResultCallback.onError("广告正在准备中，请稍候重试");
                    }
                }
            }

            @Override
            public void onAdShow() {

                complete = false;
                LYEventCommit.commitEvent(mActivity, LYEventCommit.event_reward_video_play);
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(mActivity, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdClose() {
                if(complete){
                    if(giftTaskCode > 0) {
                        String id = StringUtils.md5Append(StringUtils.newBuilder("reward_video_").append(System.currentTimeMillis()),
                                LYGameTaskManager.getInstance().getUserInfo().user_id);
                        LYTaskUtils lyTaskUtils = new LYTaskUtils(mActivity);
                        lyTaskUtils.commitTaskWithValue(giftTaskCode, id, 0, new LYTaskUtils.TaskCallback() {
                            @Override
                            public void onTaskSucceed(int taskCode, int value) {
                                if(showRewardPopup){
                                    LYGameTaskManager.getInstance().showRewardPopupWithFlag(mActivity, value, false);
                                }
                                if (onResultCallback != null) {
                                    // Delivers the task's value, the same number shown in the
                                    // reward popup.
                                    onResultCallback.onResult(value);
                                }
                            }

                            @Override
                            public void onTaskError(int errCode, String errMessage) {
                                LYToastUtils.show(mActivity, errMessage);
                                if (onResultCallback != null) {
                                    onResultCallback.onError(errMessage);
                                }
                            }
                        });
                    }
                } else {
                    if(onResultCallback != null){
                        onResultCallback.onError("视频未播放完成");
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                complete = true;
                LYEventCommit.commitEvent(mActivity, LYEventCommit.event_reward_video_complete);
                LYTaskCommitUtils
                        .getInstance()
                        .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO)
                        .commintTask(mActivity);

                LYTaskCommitUtils
                        .getInstance()
                        .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO)
                        .commintTask(mActivity);
            }
        });
        lyRewardVideoView.loadRewardVideoAd(isShowToast, false);
    }

}
