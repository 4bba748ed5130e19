/*
 * Callback for a task committed from TaskDialogLauncher. Success dismisses the progress dialog and
 * the launcher. Failure shows a network-error toast, dismisses the progress dialog and clears the
 * requesting flag, so the user can submit again.
 */
package calmevex.dialog;

import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

public class VipTaskCallback implements LYTaskUtils.TaskCallback {
    public final TaskDialogLauncher dialog;

    public VipTaskCallback(TaskDialogLauncher dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTaskSucceed(int count, int rewardCoin) {
        dialog.progressDialog.dismiss();
        dialog.dismiss();
    }

    @Override
    public void onTaskError(int code, String errorMsg) {
        String msg = "网络异常";
        LYToastUtils.show(dialog.mContext, msg);
        dialog.progressDialog.dismiss();
        boolean requesting = false;
        TaskDialogLauncher.setRequesting(dialog, requesting);
    }
}
