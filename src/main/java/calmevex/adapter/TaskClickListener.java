/*
 * Click handler for a task row's button. It passes the row's task to the adapter's callback, cast
 * to TaskActionHandler, with action 0 when count equals max and 1 otherwise.
 */
package calmevex.adapter;

import android.view.View;

import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.dialog.TaskActionHandler;

public class TaskClickListener implements View.OnClickListener
{

    public final TaskListAdapter adapter;
    public final LYTaskInfo task;

    public TaskClickListener(TaskListAdapter a, LYTaskInfo t) {
        adapter = a;
        task = t;
    }

    @Override
    public void onClick(View view) {
        // Uses an exact match, so a count above max also sends 1. The callback must implement
        // TaskActionHandler or the cast throws.
        if (task.max == task.count)
            ((TaskActionHandler) adapter.callback).onTaskAction(0, task);
        else
            ((TaskActionHandler) adapter.callback).onTaskAction(1, task);
    }
}
