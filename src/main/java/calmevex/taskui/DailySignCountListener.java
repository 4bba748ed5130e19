/*
 * Lottery dialog callback that writes the loaded count into one daily sign-in task and then
 * refreshes the adapter holding that task.
 */
package calmevex.taskui;

import com.jalbero.tasks.maintask.LYDailySignViewUpgrade;
import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.dialog.LotteryDialog;

public class DailySignCountListener implements LotteryDialog.LotteryCountCallback {
    public final LYDailySignViewUpgrade.DailyTaskAdapter adapter;
    public final LYTaskInfo taskInfo;

    public DailySignCountListener(LYDailySignViewUpgrade.DailyTaskAdapter adapter, LYTaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onCountLoaded(int count) {
        taskInfo.count = count;
        // Status 1 is set once count reaches max, e.g. count 3 with max 3; nothing here sets the
        // status back to another value.
        if (taskInfo.count >= taskInfo.max) {
            taskInfo.task_status = 1;
        }
        adapter.updateAllDone();
        adapter.owner.cancelAnimation2();
        adapter.notifyDataSetChanged();
    }
}
