/*
 * Listener for the red-packet dialog's rewarded video. A successful load plays the video once the
 * dialog has been visible for two seconds. Showing the ad clears the reward flag and dismisses the
 * dialog, and completing it sets the flag. On close, a set flag commits task 10 under a per-user
 * key. A successful commit shows the reward and schedules the next red packet.
 */
package calmevex.dialog;

import android.app.Activity;
import android.os.Handler;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.StringUtils;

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
        if (dialog.rewarded) {
            // The commit key is "float_redpacket_" followed by the user id.
            String key = StringUtils.build(StringUtils.newBuilder("float_redpacket_")
                    .append(LYGameTaskManager.getInstance().getUserInfo().user_id));
            new LYTaskUtils(dialog.mContext).commitTaskWithValue(10, key, 0, new TaskCallback_commit_10());
        }
    }

    @Override
    public void onAdLoadFail(int code, String message) {
        // For error code 10086 the SDK's own message is shown; every other code gets a generic "ad
        // is being prepared, please retry" toast.
        if (code == 10086) {
            LYToastUtils.show(dialog.mContext, message);
        } else {
            LYToastUtils.show(dialog.mContext, "广告正在准备中，请稍候重试");
        }
    }

    @Override
    public void onAdLoadSucceed() {
        // The dialog stays visible for at least two seconds before the video plays.
        // Milliseconds since customPanel stamped lastShowTime; e.g. a load after 500 ms waits 1500
        // ms more, and one after 2500 ms plays at once.
        long elapsed = System.currentTimeMillis() - dialog.lastShowTime;
        long showTime = 2000L;

        if (elapsed >= showTime) {
            dialog.rewardVideoView.showVideo();
            return;
        }

        // The no-argument Handler posts to the calling thread's looper, so the delayed showVideo
        // runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.rewardVideoView.showVideo();
            }
        }, showTime - elapsed);
    }

    @Override
    public void onAdShow() {
        // The flag is cleared before the video plays, so a reward from an earlier video is never
        // carried over.
        FloatRedPacketDialog.setRewarded(dialog, false);
        dialog.dismiss();
        LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_reward_video_play);
    }

    @Override
    public void onVideoComplete() {
        FloatRedPacketDialog.setRewarded(dialog, true);
        LYEventCommit.commitEvent(dialog.mContext, LYEventCommit.event_reward_video_complete);
    }

    private class TaskCallback_commit_10 implements LYTaskUtils.TaskCallback {
        @Override
        public void onTaskSucceed(int count, int rewardCoin) {
            // After a successful commit, the reward dialog appears and the next float show moves
            // to the following half-hour mark; a failure only shows the server's message.
            Activity activity = (Activity) dialog.mContext;
            RewardDialogHelper.showReward(activity, rewardCoin);

            FloatRedPacketDialog.scheduleNextShow(dialog.mContext);
        }

        @Override
        public void onTaskError(int code, String errorMsg) {
            LYToastUtils.show(dialog.mContext, errorMsg);
        }
    }
}
