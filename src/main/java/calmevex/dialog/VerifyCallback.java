/*
 * Carries a pending withdrawal (owner dialog, coin, withdrawal id, special flag) through captcha
 * verification. A cancelled captcha shows a warning toast. A passed captcha starts a login with
 * progress, whose CacheResultCallback can resume the withdrawal on the same dialog.
 */
package calmevex.dialog;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

public class VerifyCallback implements CaptchaDialog.CaptchaListener {

    public final WithdrawDialog owner;
    public final int coin;
    public final int withdrawalsId;
    public final boolean isSpecial;

    public VerifyCallback(WithdrawDialog owner, int coin, int withdrawalsId, boolean isSpecial) {
        this.owner = owner;
        this.coin = coin;
        this.withdrawalsId = withdrawalsId;
        this.isSpecial = isSpecial;
    }

    @Override
    public void onError() {
        LYToastUtils.show(owner.mContext, "用户取消验证,取消超过3次今天将无法再获得奖励");
    }

    @Override
    public void onSucceed() {
        LYUserCacheUtils.loginWithProgress(owner.mContext, new CacheResultCallback(this));
    }
}
