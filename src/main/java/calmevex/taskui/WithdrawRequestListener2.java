/*
 * Handles the server reply to the special withdrawal request sent by WithdrawResultCallback.
 * onPretreatment writes new balances and counters from a successful CoinSegmentResponse into the
 * shared LYUserInfo. onResponse drives the card's UI: on success it applies the ad user segment,
 * shows the reward dialog, refreshes the login and leaves the button disabled with the received
 * background; on failure it re-enables the button and shows the server message.
 */
package calmevex.taskui;

import android.text.TextUtils;
import android.widget.Toast;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.response.CoinSegmentResponse;

public class WithdrawRequestListener2 implements LYBaseRequest.RequestListener {
    public final VipWithdrawTaskView vipView;
    public final int withdrawType;

    public WithdrawRequestListener2(VipWithdrawTaskView vipWithdrawTaskView, int withdrawType) {
        vipView = vipWithdrawTaskView;
        this.withdrawType = withdrawType;
    }

    @Override
    public void onError(Exception e) {
        // The button was disabled before the request, so re-enabling it lets the user retry after
        // an error.
        vipView.actionButton.setEnabled(true);
        LYToastUtils.show(vipView.mContext, "申请提现失败，请重试");
        vipView.progressDialog.dismiss();
    }

    @Override
    public void onResponse(LYBaseResponse lyBaseResponse) {
        if (lyBaseResponse.isSuccess()) {
            // A non-empty customSegment is passed to the ad manager only when one exists.
            if (!TextUtils.isEmpty(((CoinSegmentResponse) lyBaseResponse).customSegment)) {
                if (LYAdManagerFactory.getLYAdManager() != null) {
                    LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(((CoinSegmentResponse) lyBaseResponse).customSegment);
                }
            }
            // withdrawType holds the withdrawn coin amount handed on from the verify listener.
            LYGameTaskManager.getInstance().showCoinRewardDialog(vipView.mContext, withdrawType);
            LYUserCacheUtils.autoLogin(vipView.mContext);

            BaseTaskView.TaskViewCallback onCallback = vipView.onCallback;
            if(onCallback!=null)onCallback.withdrawalsSucceed();

            LYEventCommit.commitEvent(vipView.mContext, LYEventCommit.event_main_task, "专享提现");
            vipView.actionButton.setBackgroundResource(vipView.bg_received);
        } else {
            vipView.actionButton.setEnabled(true);
            LYToastUtils.show(vipView.mContext, lyBaseResponse.getMsg(), Toast.LENGTH_LONG);
        }
        // Runs for success and failure alike, so the dialog created in WithdrawResultCallback is
        // closed on every response.
        vipView.progressDialog.dismiss();
    }

    @Override
    public void onPretreatment(LYBaseResponse lyBaseResponse) {
        if (lyBaseResponse.isSuccess()) {
            CoinSegmentResponse coinSegmentResponse = (CoinSegmentResponse) lyBaseResponse;
            LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
            // A negative videoCoin leaves the local video balance as it was, while coin is always
            // overwritten from getData.
            if (coinSegmentResponse.videoCoin >= 0) {
                userInfo.video_coin = coinSegmentResponse.videoCoin;
            }
            int coin = ((CoinSegmentResponse) lyBaseResponse).getData();
            userInfo.coin = coin;
            userInfo.isWithdrawals = true;
            userInfo.withdrawals_count++;
            //剩余提现次数减一
            userInfo.withdrawals_limit--;
            // extra_withdrawals_used is only ever set to true here, whenever any extra withdrawals
            // exist.
            if (userInfo.extra_withdrawals > 0) {
                userInfo.extra_withdrawals_used = true;
            }
            LYGameTaskManager.getInstance().setUserInfo2(userInfo);

            LYEventCommit.commitWithdrawalsEvent(vipView.mContext, "专享提现");
        }
    }

}
