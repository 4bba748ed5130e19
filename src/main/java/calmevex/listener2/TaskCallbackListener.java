/*
 * Task result callback tied to an LYCpdTaskActivity. An error shows its message as a toast. A
 * success shows the reward dialog with the coin count only when the task type exists in the
 * manager's map, and every success marks the activity's reward as unlocked.
 */
package calmevex.listener2;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.activity.LYCpdTaskActivity;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.dialog.RewardDialogHelper;

public class TaskCallbackListener implements LYTaskUtils.TaskCallback
{
    @Override
    public void onTaskError(final int taskType, final String msg)
    {
        LYToastUtils.show(LYCpdTaskActivity.getAppContext(activity), msg);
    }

    @Override
    public void onTaskSucceed(final int taskType, final int coin_count)
    {
        LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskType);
        if (info != null)
        {
            RewardDialogHelper.showReward(LYCpdTaskActivity.getHostActivity(activity), coin_count);
        }
        // Runs on every success, even when the task type was not found and no dialog was shown.
        LYCpdTaskActivity.setRewardUnlocked(activity, true);
    }

    public final LYCpdTaskActivity activity;

    public TaskCallbackListener(LYCpdTaskActivity act)
    {
        activity = act;
    }
}
