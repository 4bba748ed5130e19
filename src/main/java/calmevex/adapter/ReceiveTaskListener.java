package calmevex.adapter;

import android.view.View;

import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.util.StringUtils;

/**
 * "领取" on a sign-in task row: tasks that reached max are marked claimed, and the task screen is
 * told to refresh its sign-in state.
 */
public class ReceiveTaskListener implements View.OnClickListener {
    public final SignTaskAdapter adapter;

    public ReceiveTaskListener(SignTaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Starts true, so an empty task list counts as all claimed.
        boolean allClaimed = true;
        for (LYTaskInfo taskInfo : adapter.tasks) {
            // Any task whose count has reached max is set to status 1 here, whatever its status
            // was before.
            if (taskInfo.count >= taskInfo.max) {
                taskInfo.task_status = 1;
            }
            // allClaimed stays true only if every task ends at status 1.
            if (taskInfo.task_status != 1) {
                allClaimed = false;
            }
        }
        adapter.allClaimed = allClaimed;
        adapter.notifyDataSetChanged();
        StringUtils.sendBroadcast("UPDATE_TASK_COUNT", adapter.context);
    }
}
