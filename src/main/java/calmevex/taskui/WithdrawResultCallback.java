/*
 * Receives the outcome of the login check that follows a passed captcha and picks the next step.
 * Result 0 disables the card's button, shows a progress dialog on the card and sends the
 * withdrawal request handled by WithdrawRequestListener2. Results 1 and 2 open an ad reward dialog
 * or an offer dialog, and any other value does nothing.
 */
package calmevex.taskui;

import android.app.ProgressDialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnResultCallback;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.callback.TaskStateListener;
import calmevex.request.GameWithdrawalsRequest;

public class WithdrawResultCallback implements OnResultCallback {

    public final WithdrawVerifyListener verifyListener;

    public WithdrawResultCallback(WithdrawVerifyListener withdrawVerifyListener) {
        verifyListener = withdrawVerifyListener;
    }

    @Override
    public void onResult(int result) {
        if (result == 0) {
            VipWithdrawTaskView vipView = verifyListener.vipView;
            vipView.actionButton.setEnabled(false);
            // Stored on the view because WithdrawRequestListener2 dismisses it through the same
            // field.
            vipView.progressDialog = new ProgressDialog(vipView.mContext);
            vipView.progressDialog.setMessage("提现中");
            vipView.progressDialog.show();
            GameWithdrawalsRequest.Builder request = new GameWithdrawalsRequest.Builder(vipView.mContext);
            // The token is read when the request is sent, after the login check has run.
            request.token = LYGameTaskManager.getInstance().getUserInfo().token;
            request.withdrawalsId = verifyListener.withdrawalsId;
            request.build().request(new WithdrawRequestListener2(vipView, verifyListener.withdrawType));
        } else if (result == 1) {
            LYGameTaskManager.getInstance().showAdRewardDialog(verifyListener.vipView.mContext, 1,null);
        } else if (result == 2) {
            LYGameTaskManager.getInstance().showOfferDialog(verifyListener.vipView.mContext, 1, (TaskStateListener) null);
        }

    }

    @Override
    public void onError(String message) {
        LYToastUtils.show(verifyListener.vipView.mContext, message);
    }
}
