/*
 * Passes LYTaskUtils task results back to the RewardVideoListener that submitted them. Success
 * notifies its listener and, when showDialog is set, may open a level dialog showing the reward;
 * errors show a toast and notify the listener.
 */
package com.jalbero.tasks.task;

import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.dialog.NextLevelDialog;
import calmevex.dialog.SuperNextLevelDialog;

public class TaskRewardCallback implements LYTaskUtils.TaskCallback {
    public final RewardVideoListener owner;

    public TaskRewardCallback(RewardVideoListener rewardVideoListener) {
        this.owner = rewardVideoListener;
    }

    @Override
    public void onTaskSucceed(int task_type, int reward) {
        if (owner.listener != null)
            owner.listener.onSucceed();
        if (owner.showDialog) {
            // Type 46 opens SuperNextLevelDialog and type 45 opens NextLevelDialog; any other type
            // shows no dialog.
            if (task_type == 46)
                new SuperNextLevelDialog(owner.utils.mActivity, reward).show();
            else if (task_type == 45)
                new NextLevelDialog(owner.utils.mActivity, reward).show();
        }
    }

    @Override
    public void onTaskError(int task_type, String msg) {
        // The toast and the listener get the same message text.
        LYToastUtils.show(owner.utils.mActivity, msg);
        if (owner.listener != null)
            owner.listener.onError(msg);
    }
}
