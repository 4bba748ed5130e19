/*
 * Click handler for one daily task row that routes by task type: type 2 opens the lottery dialog
 * and stores its count into the task, type 10004 opens the activation dialog, type 20 is ignored,
 * and every other type goes to the owner's item callback. No click events are committed here.
 */
package calmevex.taskui;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.maintask.LYDailyTasksViewNew;
import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.dialog.LotteryDialog;

public class DailyTaskClickListener implements View.OnClickListener {

    public final LYDailyTasksViewNew.TaskAdapter adapter;
    public final LYTaskInfo taskInfo;

    public DailyTaskClickListener(LYDailyTasksViewNew.TaskAdapter adapter, LYTaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        final int taskType = taskInfo.task_type;
        if (taskType == 2) {
            LotteryDialog.showLottery(adapter.owner.mContext, new LotteryDialog.LotteryCountCallback() {
                @Override
                public void onCountLoaded(int count) {
                    taskInfo.count = count;
                    // Marks the task finished once the loaded count reaches max; the adapter then
                    // redraws its rows.
                    if (taskInfo.count >= taskInfo.max) {
                        taskInfo.task_status = 1;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        else if (taskType == 10004) {
            LYGameTaskManager.getInstance().showCpdActiveDialog(adapter.owner.mContext);
        }
        else if (taskType != 20) {
            // With no item callback registered, clicks on these remaining types do nothing.
            if (adapter.owner.mItemCallback != null) {
                adapter.owner.mItemCallback.onTodo(taskInfo.task_type);
            }
        }
    }
}
