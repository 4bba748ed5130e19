/*
 * Handles rewarded video ad events for AidomRewardVideoUtils. It shows the ad as soon as it loads,
 * records play, click and complete events, and on completion reports two reward-video tasks
 * through LYTaskCommitUtils. On close, a completed video with a positive taskType is submitted
 * through LYTaskUtils.commitTaskWithValue, with TaskRewardCallback passing on the result; an
 * unfinished video reports an error to the listener. The complete flag on the shared utils object
 * carries state from onVideoComplete to onAdClose.
 */
package com.jalbero.tasks.task;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

public class RewardVideoListener implements LYRewardVideoView.OnRewardVideoListener {
    public final AidomRewardVideoUtils utils;
    public final boolean showToast;
    public final OnSucceedListener listener;
    public final int taskType;
    public final boolean showDialog;

    /**
     * AidomRewardVideoUtils passes isNextLevel as showToast and rewardClose as showDialog.
     */
    public RewardVideoListener(AidomRewardVideoUtils aidomRewardVideoUtils, boolean showToast, OnSucceedListener listener, int taskType, boolean showDialog) {
        utils = aidomRewardVideoUtils;
        this.showToast = showToast;
        this.listener = listener;
        this.taskType = taskType;
        this.showDialog = showDialog;
    }

    @Override
    public void onAdShow() {
        // Reset here so a completion from an earlier play does not count for this one.
        utils.complete = false;
        LYEventCommit.commitEvent(utils.mActivity, LYEventCommit.event_reward_video_play);
    }

    @Override
    public void onAdClick() {
        LYEventCommit.commitEvent(utils.mActivity, LYEventCommit.event_reward_video_click);
    }

    @Override
    public void onVideoComplete() {
        utils.complete = true;
        LYEventCommit.commitEvent(utils.mActivity, LYEventCommit.event_reward_video_complete);

        // Both the daily and the achievement reward-video tasks are reported on each completion,
        // before the ad is closed.
        LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commintTask(utils.mActivity);

        LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commintTask(utils.mActivity);
    }

    /**
     * 广告关闭：视频已播放完成时提交任务奖励，否则回调错误
     */
    @Override
    public void onAdClose() {
        if (utils.complete) {
            // With taskType 0 or below, nothing is submitted and the listener is not called.
            if (taskType > 0) {
                // The id joins a fixed prefix, the current time in milliseconds and the user id;
                // coin 0 is passed.
                String task_id = "aidom_reward_video_" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                LYTaskUtils taskUtils = new LYTaskUtils(utils.mActivity);
                taskUtils.commitTaskWithValue(taskType, task_id, 0, new TaskRewardCallback(this));
            }
        } else {
            if (listener != null)
                listener.onError("视频未播放完成");
        }
    }

    @Override
    public void onAdLoadSucceed() {
        // Showing inside the load callback is what makes loadAndShowRewardVideo play the ad
        // without a second call.
        utils.lyRewardVideoView.showVideo();
    }

    @Override
    public void onAdLoadFail(int code, String msg) {
        if (showToast) {
            // For code 10086 the ad's own message is shown and passed on; every other code uses a
            // generic "ad is preparing, retry later" text.
            if (code == 10086)
                LYToastUtils.show(utils.mActivity, msg);
            else
                LYToastUtils.show(utils.mActivity, "广告正在准备中，请稍候重试");
        }
        if (listener != null) {
            if (code == 10086)
                listener.onError(msg);
            else
                listener.onError("广告正在准备中，请稍候重试");
        }
    }
}
