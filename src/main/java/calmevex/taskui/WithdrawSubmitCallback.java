/*
 * Final step of the withdrawal flow: after the captcha passes, WithdrawVerifyCallback starts a
 * login and this callback receives its outcome. On code 0 it takes the view, taskIndex and
 * withdrawal id held by the verifier, blocks further taps, and opens a progress dialog. It then
 * sends a GameWithdrawalsRequest whose result goes to WithdrawRequestListener.
 */
package calmevex.taskui;

import android.app.ProgressDialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnResultCallback;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.callback.TaskStateListener;
import calmevex.request.GameWithdrawalsRequest;

/**
 * Handles the login result. Code 0 submits the withdrawal, while 1 and 2 open reward or offer
 * dialogs; any other code is ignored.
 */
public class WithdrawSubmitCallback implements OnResultCallback {
    public final WithdrawVerifyCallback verifier;

    public WithdrawSubmitCallback(WithdrawVerifyCallback verifyCallback) {
        this.verifier = verifyCallback;
    }

    @Override
    public void onError(String s) {
        // A login error only produces a toast; the action button is left as it is.
        LYToastUtils.show(verifier.owner.mContext, s);
    }

    @Override
    public void onResult(int i) {
        if (i == 0) {
            WithdrawVerifyCallback verifyCallback = this.verifier;
            WithdrawTaskView owner = verifyCallback.owner;
            int taskIndex = verifyCallback.taskIndex;
            int withdrawalsId = verifyCallback.withdrawalsId;

            // Disabled before sending so a second tap cannot submit again; WithdrawRequestListener
            // re-enables it on failure.
            owner.actionButton.setEnabled(false);
            // Kept on the view because WithdrawRequestListener dismisses it when the request ends.
            owner.progressDialog = new ProgressDialog(owner.mContext);
            owner.progressDialog.setMessage("提现中");
            owner.progressDialog.show();

            GameWithdrawalsRequest.Builder builder = new GameWithdrawalsRequest.Builder(owner.mContext);
            // The token is read from the user info current at this moment, after the login has
            // completed.
            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
            builder.withdrawalsId = withdrawalsId;

            builder.build().request(new WithdrawRequestListener(owner, taskIndex));
        } else if (i == 1) {
            LYGameTaskManager.getInstance().showAdRewardDialog(this.verifier.owner.mContext, 1,
                    null);
        } else if (i == 2) {
            LYGameTaskManager.getInstance().showOfferDialog(this.verifier.owner.mContext, 1,
                    (TaskStateListener)null);
        }
    }
}
