package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Handles the unlock-withdraw request for UnlockWithdrawDialog. It always hides the progress
 * dialog and clears the requesting flag when the request fails.
 */
public class WithdrawRequestListener2 implements LYBaseRequest.RequestListener {

    public final UnlockWithdrawDialog owner;

    public WithdrawRequestListener2(UnlockWithdrawDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(owner.mContext, "网络异常");
        owner.progressDialog.dismiss();
        UnlockWithdrawDialog.setRequesting(owner, false);
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        owner.progressDialog.dismiss();
        if (response.isSuccess()) {
            // On success, grant one more extra withdrawal and mark it unused before moving the
            // owner to step 3.
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals++;
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals_used = false;
            UnlockWithdrawDialog.setTaskDone(owner, true);
            owner.updateStepView(3);
        } else {
            // The requesting flag is cleared only on failure, so a successful request can't be
            // sent again from this dialog.
            UnlockWithdrawDialog.setRequesting(owner, false);
            LYToastUtils.show(owner.mContext, response.getMsg());
        }
    }
}
