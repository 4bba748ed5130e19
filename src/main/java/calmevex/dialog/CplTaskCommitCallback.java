package calmevex.dialog;

import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Result of the CPL task (task 10007) that unlocks a withdrawal in CpdTaskUnlockDialog (type 6):
 * success closes the dialog and hands over to the succeed listener, which makes the withdrawal.
 */
public class CplTaskCommitCallback implements LYTaskUtils.TaskCallback {
    public final CpdTaskUnlockDialog owner;

    public CplTaskCommitCallback(CpdTaskUnlockDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceed(int taskType, int reward) {
        // On success, submitting is left set because the dialog is closing. Only the error path
        // clears it so the user can retry.
        owner.progressDialog.dismiss();
        owner.dismiss();
        if (owner.succeedListener != null) {
            owner.succeedListener.onSucceed();
        }
    }

    @Override
    public void onTaskError(int taskType, String message) {
        // The error message is shown both as a toast and passed to the listener. The dialog stays
        // open.
        LYToastUtils.show(owner.mContext, message);
        owner.progressDialog.dismiss();
        owner.submitting = false;
        if (owner.succeedListener != null) {
            owner.succeedListener.onError(message);
        }
    }
}
