package calmevex.adapter;

import android.view.View;

import com.jalbero.tasks.model.LYTaskInfo;

/**
 * "前往" on a sign-in task row: runs the task's own action through the adapter.
 */
public class GoTaskListener implements View.OnClickListener {
    public final SignTaskAdapter adapter;
    public final LYTaskInfo taskInfo;

    /**
     * The task is bound at construction, so each row needs its own listener.
     */
    public GoTaskListener(SignTaskAdapter adapter, LYTaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        SignTaskAdapter.handleTaskClick(adapter, taskInfo);
    }
}
