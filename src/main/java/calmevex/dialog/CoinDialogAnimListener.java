package calmevex.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Claims the floating ball when the coin dialog's pulse starts: task 9 is submitted, the ball's
 * wait is started and the ball listener is told, so the balls are refreshed.
 */
public class CoinDialogAnimListener extends AnimatorListenerAdapter {
    public final CoinRewardDialog dialog;

    public CoinDialogAnimListener(CoinRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The key is "float_ball_" followed by the user id, as the floating red packet does.
        String taskId = "float_ball_" + LYGameTaskManager.getInstance().getUserInfo().user_id;
        // onAnimationStart is not called again on repeats, so the infinite pulse commits the task
        // only once for each start.
        new LYTaskUtils(dialog.mContext).commitTask(9, taskId, new LYTaskUtils.TaskCallback() {
            @Override
            public void onTaskSucceed(int taskType, int coin) {
                // The count-down starts only after commitTask succeeds, so an error leaves the
                // ball without a wait.
                CoinRewardDialog.startCountDown(dialog.mContext, dialog.rewardInfo.index);
                if (dialog.taskListener != null) {
                    dialog.taskListener.onTaskChanged(dialog.rewardInfo);
                }
            }

            @Override
            public void onTaskError(int taskType, String message) {
                LYToastUtils.show(dialog.mContext, message);
                // On error the dialog closes without starting the count-down or telling the
                // listener.
                dialog.dismiss();
            }
        });
    }
}
