/*
 * Handles the reply to the first-withdrawal request started by FirstWithdrawalTaskView, reading
 * and updating that view's progress dialog and action button. onPretreatment writes a successful
 * result into the shared user info and saves it. onResponse shows the outcome and re-enables the
 * button on failure, and onError re-enables it after a request error. Both onError and onResponse
 * dismiss the progress dialog.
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

public class WithdrawalRequestListener implements LYBaseRequest.RequestListener {
    public final FirstWithdrawalTaskView view;
    /**
     * Holds the coin amount passed by requestWithdraw; on success it is handed to the coin reward
     * dialog.
     */
    public final int withdrawType;

    public WithdrawalRequestListener(FirstWithdrawalTaskView view, int withdrawType) {
        this.view = view;
        this.withdrawType = withdrawType;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(view.mContext,"申请提现失败，请重试");
        view.progressDialog.dismiss();
        view.actionView.setEnabled(true);
    }

    @Override
    public void onPretreatment(LYBaseResponse lyBaseResponse) {
        if (lyBaseResponse.isSuccess()) {
            CoinSegmentResponse coinSegmentResponse = (CoinSegmentResponse)lyBaseResponse;
            LYUserInfo info = LYGameTaskManager.getInstance().getUserInfo();
            // A negative videoCoin in the reply leaves the stored video coin balance unchanged,
            // while the coin balance is replaced by the reply's data on every successful reply.
            if(coinSegmentResponse.videoCoin >= 0) {
                info.video_coin = coinSegmentResponse.videoCoin;
            }
            info.coin = coinSegmentResponse.getData().intValue();
            // Setting isWithdrawals hides the card through isShow and removes the guide target in
            // getShowAnimView.
            info.isWithdrawals = true;
            info.withdrawals_count++;
            info.withdrawals_limit--;
            if(info.extra_withdrawals > 0) {
                info.extra_withdrawals_used = true;
            }
            LYGameTaskManager.getInstance().setUserInfo2(info);
            // The event label carries the updated count; for example, a count of 0 becomes 1 and
            // the label names the first withdrawal.
            String sb = "第" + info.withdrawals_count + "次提现";
            LYEventCommit.commitWithdrawalsEvent(this.view.mContext,sb);
        }
    }

    @Override
    public void onResponse(LYBaseResponse lyBaseResponse) {
        if (lyBaseResponse.isSuccess()) {
            CoinSegmentResponse coinSegmentResponse = (CoinSegmentResponse) lyBaseResponse;
            if (!TextUtils.isEmpty(coinSegmentResponse.customSegment)) {
                // The segment is pushed only when the reply carries one and an ad manager exists.
                if(LYAdManagerFactory.getLYAdManager()!=null) {
                    LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(coinSegmentResponse.customSegment);
                }
            }
            LYGameTaskManager.getInstance().showCoinRewardDialog(view.mContext,withdrawType);
            LYUserCacheUtils.autoLogin(this.view.mContext);
            if(this.view.onCallback != null){
                this.view.onCallback.withdrawalsSucceed();
            }
            LYEventCommit.commitEvent(this.view.mContext,LYEventCommit.event_main_task,"首次提现");
            // On success the button is left disabled and shows the received background.
            view.actionView.setBackgroundResource(view.bg_received);
        }else{
            view.actionView.setEnabled(true);
            LYToastUtils.show(view.mContext,lyBaseResponse.getMsg(),Toast.LENGTH_LONG);
        }
        view.progressDialog.dismiss();
    }
}
