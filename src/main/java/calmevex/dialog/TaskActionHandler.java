package calmevex.dialog;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.adapter.TaskListAdapter;

/**
 * Acts on a task button of the achievement and daily task lists. Action 0 claims the reward of a
 * finished task, action 1 goes to the task. The page is the tab the list was opened on: 1 for
 * achievements, anything else for the daily tasks.
 */
public class TaskActionHandler implements TaskListAdapter.TaskCallback {
    public final Context context;
    public final int page;

    public TaskActionHandler(Context context, int page) {
        this.context = context;
        this.page = page;
    }

    public void onTaskAction(int action, LYTaskInfo taskInfo) {
        // Both actions log the click first. Page 1 is logged as achievement and every other page
        // as daily.
        LYEventCommit.commitClickEvent(context, page == 1 ? LYEventCommit.PAGE_ACHIEVEMENT : LYEventCommit.PAGE_DAILY);
        if (action == 0) { // 领取
            // The claim refreshes the task maps and broadcasts UPDATE_TASK_COUNT, so the list
            // redraws itself; the reward is shown here.
            LYTaskCommitUtils.getInstance().setListener(new LYTaskCommitUtils.OnTaskCommitListener() {
                @Override
                public void onCountChanged(int coin) {
                    LYGameTaskManager.getInstance().showRewardPopup(context, coin);
                }
            }).commitTaskByCode(context, taskInfo.task_type);
            // Claiming a reward leaves the list open.
            return;
        }
        // 前往: the video tasks play a reward video here; every other task is done in the game,
        // so the list closes.
        if (taskInfo.task_type == 2001 || taskInfo.task_type == 3001) {
            LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                @Override
                public void onFail(String reason) {
                    // A failed video only shows the reason and commits nothing.
                    LYToastUtils.show(context, reason);
                }

                @Override
                public void onVideoComplete() {
                    // A watched video counts for both the daily and the achievement video task.
                    LYTaskCommitUtils.getInstance()
                            .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                            .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO)
                            .commintTask(context);
                    LYTaskCommitUtils.getInstance()
                            .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO)
                            .getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO)
                            .commintTask(context);
                }

                // Closing the video early commits nothing, since only onVideoComplete commits.
                @Override
                public void onClose() {
                }
            }).loadRewardVideoAd(context);
        } else if (AchievementDialog.instance != null) {
            // Only the achievement dialog is closed, and only if it is open.
            AchievementDialog.instance.dismiss();
        }
    }
}
