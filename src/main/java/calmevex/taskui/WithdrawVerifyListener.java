/*
 * Links the captcha result to the withdrawal flow: a cancelled or failed captcha only shows a
 * warning, while a passed one runs a login with progress whose result goes to
 * WithdrawResultCallback.
 */
package calmevex.taskui;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.dialog.CaptchaDialog;

public class WithdrawVerifyListener implements CaptchaDialog.CaptchaListener {

    public final VipWithdrawTaskView vipView;
    public final int withdrawType;
    public final int withdrawalsId;

    public  WithdrawVerifyListener(VipWithdrawTaskView vipWithdrawTaskView, int withdrawCoin, int amountId) {
        vipView = vipWithdrawTaskView;
        // The coin amount is kept under the name withdrawType and later passed to the reward
        // dialog.
        withdrawType = withdrawCoin;
        withdrawalsId = amountId;
    }

    @Override
    public void onError() {
        LYToastUtils.show(vipView.mContext, "用户取消验证,取消超过3次今天将无法再获得奖励");
    }

    @Override
    public void onSucceed() {
        LYUserCacheUtils.loginWithProgress(vipView.mContext, new WithdrawResultCallback(this));
    }

}
