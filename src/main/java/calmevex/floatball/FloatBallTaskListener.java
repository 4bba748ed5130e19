/*
 * Reacts to a reward event from the coin reward dialog by looking up task 9 in the shared task
 * table and updating the float-ball layout owned by the stored callback. Nothing happens when that
 * task is missing or its uses are spent; otherwise one ball may be removed and the view is
 * refreshed.
 */
package calmevex.floatball;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.floatball.FloatBallManager;
import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.dialog.CoinRewardDialog;
import calmevex.legacy.RewardInfo;

public class FloatBallTaskListener implements CoinRewardDialog.TaskEventListener {
    public final FloatBallManager.BallCallback ballManager;

    public FloatBallTaskListener(FloatBallManager.BallCallback callback) {
        this.ballManager = callback;
    }

    @Override // calmevex.dialog.CoinRewardDialog.TaskEventListener
    public void onTaskChanged(RewardInfo rewardInfo) {
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(9);
        // Example: max 5 and count 3 leave 2 uses, so with 3 balls shown the claimed ball is
        // removed.
        if (taskInfo != null && taskInfo.max > taskInfo.count) {
            // The claimed ball is removed only when fewer uses remain than there are balls; the
            // balls are refreshed either way.
            if (taskInfo.max - taskInfo.count < this.ballManager.owner.floatBallList.size()) {
                this.ballManager.owner.floatBallLayout.removeFloatBall(rewardInfo);
            }
            this.ballManager.owner.refreshIfVisible();
        }
    }
}
