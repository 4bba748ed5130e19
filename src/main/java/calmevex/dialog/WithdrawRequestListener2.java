/*
 * Handles the result of the unlock-withdraw request started by a TaskDialogLauncher. The outcome
 * is written straight into the launcher's progress dialog, its flags, its step view, and the
 * shared user info.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Handles the unlock-withdraw request for TaskDialogLauncher. It always hides the progress
 * dialog and clears the requesting flag when the request fails.
 */
public class WithdrawRequestListener2 implements LYBaseRequest.RequestListener {

    public final TaskDialogLauncher owner;

    public WithdrawRequestListener2(TaskDialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(owner.mContext, "网络异常");
        owner.progressDialog.dismiss();
        TaskDialogLauncher.setRequesting(owner, false);
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        owner.progressDialog.dismiss();
        // On success the user gets one more extra withdrawal, marked unused, the task is flagged
        // done and the step view moves to step 3. The requesting flag is not reset on this path.
        if (response.isSuccess()) {
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals++;
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals_used = false;
            TaskDialogLauncher.setTaskDone(owner, true);
            owner.updateStepView(3);
        } else {
            TaskDialogLauncher.setRequesting(owner, false);
            LYToastUtils.show(owner.mContext, response.getMsg());
        }
    }
}
