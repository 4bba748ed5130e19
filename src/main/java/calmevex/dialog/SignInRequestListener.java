/*
 * Takes the result of the sign-in request. On success it stores the returned ad user segment and
 * marks the shared signTaskGroup as signed. It then redraws the owner dialog, opens the reward
 * dialog and commits a sign-in event. A failed response toasts the server message, and a network
 * exception toasts a fixed retry hint.
 */
package calmevex.dialog;

import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.response.SegmentResponse;

/**
 * Handles the result of the sign-in request for its DailySignDialog. owner.progressDialog is
 * dismissed with no null check on every path, so it must be set before the request is sent.
 */
public class SignInRequestListener implements LYBaseRequest.RequestListener {
    public final DailySignDialog owner;
    /**
     * Text passed through to the reward dialog opened on success.
     */
    public final String awardTip;

    public SignInRequestListener(DailySignDialog owner, String awardTip) {
        this.owner = owner;
        this.awardTip = awardTip;
    }

    /**
     * Nothing is done before the response is handled.
     */
    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        owner.progressDialog.dismiss();

        if (response.isSuccess()) {
            // The cast assumes the request was built to parse into SegmentResponse; any other
            // response type throws ClassCastException here.
            SegmentResponse segmentResponse = (SegmentResponse) response;
            // An empty segment leaves the ad manager unchanged, and a missing ad manager is
            // skipped.
            if (!TextUtils.isEmpty(segmentResponse.customGmUserSegment)) {
                if (LYAdManagerFactory.getLYAdManager() != null) {
                    LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(segmentResponse.customGmUserSegment);
                }
            }

            // Updates the shared group locally without re-fetching: signDay 3 becomes 4.
            // signStatus 1 is the value WelfareDialog checks before offering the sign dialog
            // again.
            LYGameTaskManager.getInstance().signTaskGroup.signStatus = 1;
            LYGameTaskManager.getInstance().signTaskGroup.signDay++;

            // The owner takes the same object, not a copy; bindSignData runs before
            // updateSignDayText.
            owner.signGroup = LYGameTaskManager.getInstance().signTaskGroup;
            owner.bindSignData();
            owner.updateSignDayText();

            LYGameTaskManager.getInstance().showRewardAmountDialog(owner.mContext, awardTip,
                    "奖励将发放至微信账户，请注意查收");
            LYEventCommit.commitEvent(owner.mContext, LYEventCommit.event_qiandao, "签到成功");
        } else {
            LYToastUtils.show(owner.mContext, response.getMsg());
        }

    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(owner.mContext, "签到失败,请检查网络后重试");
        owner.progressDialog.dismiss();
    }
}
