/*
 * Receives the result of the task submitted from CpdTaskUnlockDialog and updates that owner.
 * Success closes it and moves on to the entry dialog, and failure reports the message and allows
 * another attempt.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

public class TaskResultCallback implements LYTaskUtils.TaskCallback {
    public final CpdTaskUnlockDialog owner;

    public TaskResultCallback(CpdTaskUnlockDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceed(int taskType, int reward) {
        // The progress and owner dialogs close before listener.onStop, and then entry dialog 5
        // opens with a link to the withdraw screen.
        owner.progressDialog.dismiss();
        owner.dismiss();
        if (owner.listener != null) {
            owner.listener.onStop();
        }
        LYGameTaskManager.getInstance().showEntryDialog(owner.mContext, 5, new VideoCoinAwardDialog.AwardCallback() {
            @Override
            public void onWithdrawClick() {
                LYGameTaskManager.getInstance().showWithdraw(owner.mContext, null);
            }
        });
    }

    @Override
    public void onTaskError(int taskType, String message) {
        LYToastUtils.show(owner.mContext, message);
        owner.progressDialog.dismiss();
        // Resetting submitting lets the owner, which stays open, submit again.
        owner.submitting = false;
    }
}
