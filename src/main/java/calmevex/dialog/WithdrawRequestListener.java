/*
 * Request listener for the unlock submission from CpdTaskUnlockDialog. On success it grants one
 * extra withdrawal, marks it unused, flags all steps as done and refreshes the dialog's buttons.
 * On a network error or a rejected response it shows a message and clears the submitting flag, so
 * the user can try again.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

public class WithdrawRequestListener implements LYBaseRequest.RequestListener {
    public final CpdTaskUnlockDialog dialog;

    public WithdrawRequestListener(CpdTaskUnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception e) {
        String msg = "网络异常";
        LYToastUtils.show(dialog.mContext, msg);
        dialog.progressDialog.dismiss();
        boolean submitting = false;
        dialog.submitting = submitting;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // The progress dialog is dismissed on both outcomes; on success, submitting stays set, so
        // a second submit is held back after the unlock.
        dialog.progressDialog.dismiss();
        if (response.isSuccess()) {
            // Only the local user info changes here; the server's record is whatever the request
            // itself did.
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals++;
            boolean used = false;
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals_used = used;
            dialog.allStepsDone = true;
            dialog.refreshButtons();
        } else {
            String msg = response.getMsg();
            LYToastUtils.show(dialog.mContext, msg);
            boolean submitting = false;
            dialog.submitting = submitting;
        }
    }
}
