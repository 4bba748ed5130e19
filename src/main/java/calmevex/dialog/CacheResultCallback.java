/*
 * Handles the result of the login started after a passed captcha. An error shows its message as a
 * toast. Result 0 resumes the withdrawal using the coin, id and special flag stored in the
 * VerifyCallback. Results 1 and 2 open the ad reward dialog or the offer dialog instead, and any
 * other value does nothing.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnResultCallback;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.callback.TaskStateListener;

public class CacheResultCallback implements OnResultCallback {

    public final VerifyCallback verifyCallback;

    public CacheResultCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onError(String msg) {
        LYToastUtils.show(verifyCallback.owner.mContext, msg);
    }

    @Override
    public void onResult(int trafficRemissionType) {

        switch (trafficRemissionType) {

            case 0:
                WithdrawDialog.proceedWithdraw(verifyCallback.owner, verifyCallback.coin, verifyCallback.withdrawalsId, verifyCallback.isSpecial);
                break;

            case 1:

                LYGameTaskManager.getInstance().showAdRewardDialog(verifyCallback.owner.mContext, 1, null);

                break;

            case 2:
                LYGameTaskManager.getInstance().showOfferDialog(verifyCallback.owner.mContext, 1, (TaskStateListener) null);
                break;
        }
    }
}
