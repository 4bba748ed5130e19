package calmevex.dialog;

import android.app.Activity;
import android.os.Handler;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.StringUtils;

/**
 * Listener for the floating red packet's reward video; it drives the dialog's rewarded flag and
 * submits task type 10 once a watched video closes.
 */
public class RewardVideoListener implements LYRewardVideoView.OnRewardVideoListener {
    public final FloatRedPacketDialog dialog;

    public RewardVideoListener(FloatRedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdClick() {
        LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_reward_video_click);
    }

    @Override
    public void onAdClose() {
        // Only a video that reached onVideoComplete pays out; onAdShow clears the flag first, so
        // closing early submits nothing.
        if (dialog.rewarded) {
            TaskCallback_commit_10 taskCallback = new TaskCallback_commit_10();
            LYTaskUtils taskUtils = new LYTaskUtils(dialog.mContext);
            int type = 10;
            StringBuilder sbBuilderNew = StringUtils.newBuilder("float_redpacket_");
            String keyTemp = LYGameTaskManager.getInstance().getUserInfo().user_id;
            // The task key is "float_redpacket_" followed by the current user id, so each user has
            // a separate key.
            String buildKeyTemp = StringUtils.build(sbBuilderNew.append(keyTemp));
            int count = 0;
            taskUtils.commitTaskWithValue(type, buildKeyTemp, count, taskCallback);
        }
    }

    @Override
    public void onAdLoadFail(int code, String message) {
        // Code 10086 carries a message meant for the user, so it is shown as is; every other
        // failure gets the generic retry text.
        if (code == 10086) {
            String showMsg = message;
            LYToastUtils.show(dialog.mContext, showMsg);
        } else {
            String showMsgDefault = "广告正在准备中，请稍候重试";
            LYToastUtils.show(dialog.mContext, showMsgDefault);
        }
    }

    @Override
    public void onAdLoadSucceed() {
        // The dialog stays visible for at least two seconds before the video plays.
        long delayMin = System.currentTimeMillis();
        long delaySub = dialog.lastShowTime;
        // Milliseconds since customPanel stamped lastShowTime; e.g. a load after 500 ms waits 1500
        // ms more, and one after 2500 ms plays at once.
        long delay = delayMin - delaySub;
        long showTime = 2000L;

        if (delay >= showTime) {
            dialog.rewardVideoView.showVideo();
            return;
        }

        long id = showTime - delay;
        // Handler() binds to the calling thread's looper, so this callback must arrive on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.rewardVideoView.showVideo();
            }
        }, id);
    }

    @Override
    public void onAdShow() {
        // Reset at the start of each play so a reward from an earlier video cannot carry over to
        // this one.
        boolean rewarded = false;
        FloatRedPacketDialog.setRewarded(dialog, rewarded);
        // The dialog is dismissed as the video appears and is not shown again by this listener.
        dialog.dismiss();
        LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_reward_video_play);
    }

    @Override
    public void onVideoComplete() {
        boolean rewarded = true;
        FloatRedPacketDialog.setRewarded(dialog, rewarded);
        LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_reward_video_complete);
    }

    private class TaskCallback_commit_10 implements LYTaskUtils.TaskCallback {
        @Override
        public void onTaskSucceed(int count, int rewardCoin) {
            // mContext must be an Activity here or this cast throws.
            Activity activity = (Activity) dialog.mContext;
            int amount = rewardCoin;
            RewardDialogHelper.showReward(activity, amount);

            // A payout pushes the next floating red packet to the following half-hour slot.
            FloatRedPacketDialog.scheduleNextShow(dialog.mContext);
        }

        @Override
        public void onTaskError(int code, String errorMsg) {
            LYToastUtils.show(dialog.mContext, errorMsg);
        }
    }
}
