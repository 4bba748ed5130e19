/*
 * Links the captcha to the withdrawal: it carries the view, taskIndex and withdrawal id from
 * attemptWithdraw. On success it starts a login whose result WithdrawSubmitCallback turns into the
 * withdrawal request. A cancelled or failed captcha only shows a warning toast.
 */
package calmevex.taskui;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.dialog.CaptchaDialog;

public class WithdrawVerifyCallback implements CaptchaDialog.CaptchaListener {
    public final WithdrawTaskView owner;
    public final int taskIndex;
    public final int withdrawalsId;

    public WithdrawVerifyCallback(WithdrawTaskView owner, int taskIndex, int withdrawalsId) {
        this.owner = owner;
        this.taskIndex = taskIndex;
        this.withdrawalsId = withdrawalsId;
    }

    @Override
    public void onError() {
        LYToastUtils.show(owner.mContext, "用户取消验证,取消超过3次今天将无法再获得奖励");
    }

    @Override
    public void onSucceed() {
        // Passing this object lets WithdrawSubmitCallback read the view and ids it carries.
        LYUserCacheUtils.loginWithProgress(owner.mContext, new WithdrawSubmitCallback(this));
    }
}
