/*
 * Receives the result of the withdrawal request sent by WithdrawSubmitCallback and applies it to
 * the shared user info and to the owning WithdrawTaskView. onPretreatment updates the cached
 * LYUserInfo from a successful response. onResponse and onError drive the UI: they restore or mark
 * the action button, show a toast or reward dialog, and dismiss the progress dialog that
 * WithdrawSubmitCallback opened before sending.
 */
package calmevex.taskui;

import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.response.CoinSegmentResponse;

public class WithdrawRequestListener implements LYBaseRequest.RequestListener {
    public final WithdrawTaskView taskView;
    public final int taskIndex;


    public WithdrawRequestListener(WithdrawTaskView taskView, int index) {
        this.taskView = taskView;
        this.taskIndex = index;
    }

    @Override
    public void onError(Exception e) {
        // The button was disabled before the request was sent, so re-enabling it here lets the
        // user retry.
        taskView.actionButton.setEnabled(true);
        LYToastUtils.show(taskView.mContext, "申请提现失败，请重试");
        taskView.progressDialog.dismiss();
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
        if (response.isSuccess()) {
            CoinSegmentResponse coinSegmentResponse = (CoinSegmentResponse) response;
            LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
            // A negative videoCoin leaves the cached video_coin as it was, while coin is always
            // replaced by the response data.
            if (coinSegmentResponse.videoCoin >= 0)
                userInfo.video_coin = coinSegmentResponse.videoCoin;
            userInfo.coin = coinSegmentResponse.getData();
            userInfo.isWithdrawals = true;
            // The count is raised before the event below is named, so a third successful
            // withdrawal logs 第3次提现.
            userInfo.withdrawals_count++;
            userInfo.withdrawals_limit--;
            if (userInfo.extra_withdrawals > 0)
                userInfo.extra_withdrawals_used = true;
            // Writes the modified user info back; the isWithdrawals flag set above is what
            // WithdrawTaskView.isShow returns.
            LYGameTaskManager.getInstance().setUserInfo2(userInfo);
            LYEventCommit.commitWithdrawalsEvent(taskView.mContext, "第" + userInfo.withdrawals_count + "次提现");
        }
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {
            CoinSegmentResponse coinSegmentResponse = (CoinSegmentResponse) response;
            // The segment is forwarded only when it is non-empty and an ad manager exists.
            if (!TextUtils.isEmpty(coinSegmentResponse.customSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(coinSegmentResponse.customSegment);
            }
            LYGameTaskManager.getInstance().showCoinRewardDialog(taskView.mContext, taskIndex);
            LYUserCacheUtils.autoLogin(taskView.mContext);
            if (taskView.onCallback != null) taskView.onCallback.withdrawalsSucceed();
            LYEventCommit.commitEvent(taskView.mContext, LYEventCommit.event_main_task, "视频币提现");
            // On success the button stays disabled and shows the received background instead.
            taskView.actionButton.setBackgroundResource(taskView.bg_received);
        } else {
            taskView.actionButton.setEnabled(true);
            LYToastUtils.show(taskView.mContext, response.getMsg(), 1);
        }
        // Runs on both branches, so the dialog closes whether the withdrawal succeeded or was
        // refused.
        taskView.progressDialog.dismiss();
    }
}
