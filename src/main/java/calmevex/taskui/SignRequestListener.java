/*
 * Handles the sign-in reply for a DailySignView. On success it passes the ad user segment to the
 * ad manager, marks today signed on the shared sign group, refreshes the view and shows the reward
 * captured at tap time. On failure it shows a network message or the server's message.
 */
package calmevex.taskui;

import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.response.SegmentResponse;

public class SignRequestListener implements LYBaseRequest.RequestListener {
    public final String reward;

    public final DailySignView owner;

    public SignRequestListener(DailySignView owner, String reward) {
        this.owner = owner;
        this.reward = reward;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(owner.mContext, "签到失败,请检查网络后重试");
        // The dialog created by the click handler is dismissed on both paths, so it must exist
        // before the request is sent.
        owner.progressDialog.dismiss();
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        owner.progressDialog.dismiss();
        if (response.isSuccess()) {
            // The cast requires the sign-in request to yield a SegmentResponse.
            SegmentResponse segmentResponse = (SegmentResponse) response;
            if (!TextUtils.isEmpty(segmentResponse.customGmUserSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(segmentResponse.customGmUserSegment);
            }

            // The shared group is updated locally instead of being fetched again. Example: signDay
            // 2 with status 0 shows item 2; after success signDay is 3 with status 1, and
            // updateSignTaskUI picks (3 + 6) % 7 = 2, the same item.
            LYGameTaskManager.getInstance().signTaskGroup.signStatus = 1;
            ++LYGameTaskManager.getInstance().signTaskGroup.signDay;
            owner.signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
            owner.updateSignTaskUI();
            LYGameTaskManager.getInstance().showRewardAmountDialog(owner.mContext, reward, "奖励将发放至微信账户，请注意查收");
            LYEventCommit.commitEvent(owner.mContext, LYEventCommit.event_qiandao, "签到成功");
            LYEventCommit.commitEvent(owner.mContext, LYEventCommit.event_main_task, "每日签到");
            // onCallback is optional; withdrawalsSucceed is called only after a successful
            // sign-in.
            if (owner.onCallback != null) {
                owner.onCallback.withdrawalsSucceed();
            }
        } else {
            LYToastUtils.show(owner.mContext, response.getMsg());
        }
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }
}
