package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.model.LYTaskInfo;

/**
 * Click handler for one task row; it passes mode 0 to WelfareDialog.handleTaskClick when the task is
 * finished and mode 1 otherwise.
 */
public class TaskClickListener implements View.OnClickListener {
    public final WelfareDialog.TaskAdapter panel;
    public final LYTaskInfo task;

    public TaskClickListener(WelfareDialog.TaskAdapter panel, LYTaskInfo task) {
        this.panel = panel;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // The task counts as finished only when count equals max exactly, so a count above max
        // still takes the mode 1 path.
        if (task.max == task.count) {
            WelfareDialog.handleTaskClick(panel.dialog, 0, this.task);
        } else {
            WelfareDialog.handleTaskClick(panel.dialog, 1, this.task);

        }
    }
}
