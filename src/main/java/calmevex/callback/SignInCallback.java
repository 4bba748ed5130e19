package calmevex.callback;

import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.fragment.LYTaskFragment;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.response.SegmentResponse;

/**
 * Handles the sign-in reply of the task screen, like taskui.SignRequestListener: the shared sign
 * group is updated locally and the sign-in area redrawn.
 */
public class SignInCallback implements LYBaseRequest.RequestListener {
    public final LYTaskFragment fragment;
    public final String reward;

    public SignInCallback(LYTaskFragment fragment, String reward) {
        this.fragment = fragment;
        this.reward = reward;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(LYTaskFragment.accessContext(fragment), "签到失败,请检查网络后重试");
        // The progress dialog is closed on network errors too, after the toast.
        fragment.signProgressDialog.dismiss();
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // Dismissed before the branch, so the dialog also closes on failure replies.
        fragment.signProgressDialog.dismiss();
        if (response.isSuccess()) {
            // The cast requires the request to parse its replies as SegmentResponse.
            SegmentResponse segmentResponse = (SegmentResponse) response;
            // The segment is passed on only when it is non-empty and an ad manager exists;
            // otherwise it is dropped.
            if (!TextUtils.isEmpty(segmentResponse.customGmUserSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(segmentResponse.customGmUserSegment);
            }
            // The shared group is changed in place, not fetched again: status 1 marks today as
            // signed and signDay grows by one, e.g. 3 becomes 4.
            LYGameTaskManager.getInstance().signTaskGroup.signStatus = 1;
            ++LYGameTaskManager.getInstance().signTaskGroup.signDay;
            // The fragment then holds the same shared object, so both see the new day before the
            // redraw.
            fragment.signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
            LYTaskFragment.accessRefreshSignData(fragment);
            LYGameTaskManager.getInstance().showRewardAmountDialog(LYTaskFragment.accessHostContext(fragment), reward, "奖励将发放至微信账户，请注意查收");
            LYEventCommit.commitEvent(LYTaskFragment.accessContext(fragment), LYEventCommit.event_qiandao, "签到成功");
        } else {
            LYToastUtils.show(LYTaskFragment.accessContext(fragment), response.getMsg());
        }
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }
}
