/*
 * Handles reward-video ad events for the surprise red packet and shares its state through
 * SurpriseRedPacketDialog's static fields. A successful load creates and shows the dialog instance
 * and notifies listener. When the video starts, rewarded is cleared and the dialog is dismissed.
 * Completing the video sets rewarded. On close, task 21 is committed only if rewarded is set; on
 * success the reward is shown, the next show time is stored and the wait is toasted. Closing
 * always clears the static view and instance afterwards.
 */
package calmevex.dialog;

import android.app.Activity;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.StringUtils;

//惊喜红包
public final class RewardVideoAdListener implements LYRewardVideoView.OnRewardVideoListener {
    public final Activity activity;
    public final OnSucceedListener listener;


    public RewardVideoAdListener(Activity activity, OnSucceedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    /**
     * Closing before onVideoComplete leaves rewarded false, so nothing is committed.
     */
    @Override
    public void onAdClose() {
       //视频播放完成才发放奖励
        if (SurpriseRedPacketDialog.rewarded) {
            (new LYTaskUtils(this.activity))
                    .commitTaskWithValue(21,
                            StringUtils.build(StringUtils.newBuilder("surprise_redpacket_")
                                    .append(LYGameTaskManager.getInstance().getUserInfo().user_id)),
                            0, new LYTaskUtils.TaskCallback() {
                @Override
                public void onTaskSucceed(int taskId, int bonusCoin) {
                    //收红包
                    RewardDialogHelper.showReward(RewardVideoAdListener.this.activity, bonusCoin);
                    //下次显示时间
                    SurpriseRedPacketDialog.saveNextShowTime(activity);

                    // Read right after saving, so this is normally the full 35 minutes, formatted
                    // by parseFenMiao.
                    long remainingTime = SurpriseRedPacketDialog.getRemainingTime(activity);
                    String text = StringUtils.newBuilder("下次惊喜红包在")
                            .append(LYDateUtils.parseFenMiao(remainingTime)).append("后出现").toString();

                    LYToastUtils.show(activity, text);
                }
                @Override
                public void onTaskError(int errorCode, String message) {
                    LYToastUtils.show(activity, message);
                }
            });
        }

        // Cleared whether or not a reward was granted, so the next ad load begins with no stale
        // view or dialog.
        SurpriseRedPacketDialog.rewardVideoView = null;
        SurpriseRedPacketDialog.instance = null;

    }

    @Override
    public void onAdLoadFail(int code, String msg) {
        if (this.listener != null) {
            // For code 10086 the ad's own message is passed on; every other code gets a generic
            // "try again later" text.
            if (code == 10086) {
                this.listener.onError(msg);
            } else this.listener.onError("广告正在准备中，请稍候重试");

        }
    }

    @Override
    public void onAdLoadSucceed() {
        SurpriseRedPacketDialog.instance = new SurpriseRedPacketDialog(this.activity);
        SurpriseRedPacketDialog.instance.show();
        if (this.listener != null)
            this.listener.onSucceed();

    }

    @Override
    public void onAdShow() {
        SurpriseRedPacketDialog.rewarded = false;
        // Dereferences the instance set in onAdLoadSucceed, so it depends on that call having
        // happened first.
        SurpriseRedPacketDialog.instance.dismiss();
        LYEventCommit.commitEvent(this.activity, LYEventCommit.event_reward_video_play);
    }

    @Override
    public void onVideoComplete() {
        SurpriseRedPacketDialog.rewarded = true;
        LYEventCommit.commitEvent(this.activity, LYEventCommit.event_reward_video_complete);
    }

    @Override
    public void onAdClick() {
        LYEventCommit.commitEvent(this.activity, LYEventCommit.event_reward_video_click);
    }
}
