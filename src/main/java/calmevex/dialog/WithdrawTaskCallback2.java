/*
 * Handles the result of a task commit started from a TaskDialogLauncher. On success it closes the
 * progress and launcher dialogs, tells the optional TaskStateListener to stop, and shows the award
 * entry dialog with a withdraw shortcut.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.callback.TaskStateListener;

public class WithdrawTaskCallback2 implements LYTaskUtils.TaskCallback {
    public final TaskDialogLauncher dialog;

    public WithdrawTaskCallback2(TaskDialogLauncher dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTaskSucceed(int taskId, int coinCount) {
        this.dialog.progressDialog.dismiss();
        this.dialog.dismiss();
        TaskStateListener taskStateListener = this.dialog.callback;
        if (taskStateListener != null) {
            taskStateListener.onStop();
        }
        LYGameTaskManager.getInstance().showEntryDialog(this.dialog.mContext, 1, new VideoCoinAwardDialog.AwardCallback() {
            @Override
            public void onWithdrawClick() {
                LYGameTaskManager.getInstance().showWithdraw(dialog.mContext, null);
            }
        });
    }

    @Override
    public void onTaskError(int resultCode, String errorMsg) {
        LYToastUtils.show(this.dialog.mContext, errorMsg);
        // On error the launcher stays open, and setRequesting(false) clears its in-progress flag
        // after the message is shown.
        this.dialog.progressDialog.dismiss();
        TaskDialogLauncher.setRequesting(this.dialog, false);
    }
}
