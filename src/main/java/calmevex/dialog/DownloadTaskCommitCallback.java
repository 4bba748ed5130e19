package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Result of the download task (task 8) submitted from CpdTaskUnlockDialog: success closes the
 * dialog and shows the coins earned; an error lets the user submit again.
 */
public class DownloadTaskCommitCallback implements LYTaskUtils.TaskCallback {
    public final CpdTaskUnlockDialog owner;

    public DownloadTaskCommitCallback(CpdTaskUnlockDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSucceed(int taskType, int reward) {
        owner.progressDialog.dismiss();
        owner.dismiss();
        if (owner.listener != null) {
            // onStop runs only on success, and before the reward popup shows the coins returned
            // for the task.
            owner.listener.onStop();
        }
        LYGameTaskManager.getInstance().showRewardPopup(owner.mContext, reward);
    }

    @Override
    public void onTaskError(int taskType, String message) {
        LYToastUtils.show(owner.mContext, message);
        owner.progressDialog.dismiss();
        // Clearing submitting re-enables the submit path. The dialog itself stays open.
        owner.submitting = false;
    }
}
