/*
 * Handles the server reply to a VIP task submission made from CpdTaskUnlockDialog. On success it
 * applies any returned ad user segment, bumps the local VIP task count and broadcasts the change.
 * It then closes the owner, shows the reward, and reloads task data and a reward video. Network
 * errors and failed responses give the owner a new sessionId, show a toast and reset submitting so
 * the player can retry.
 */
package calmevex.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnMoneyTaskCallback;
import com.jalbero.tasks.utils.LYToastUtils;
import calmevex.util.StringUtils;
import calmevex.response.GmSegmentResponse;

public class VipTaskRequestListener implements LYBaseRequest.RequestListener {
    public final CpdTaskUnlockDialog owner;

    public VipTaskRequestListener(CpdTaskUnlockDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        // A new sessionId is built from the vip_task prefix, the current time and the user id, so
        // a retry does not reuse the previous value.
        owner.sessionId = StringUtils.md5Append(StringUtils.newBuilder("vip_task").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
        LYToastUtils.show(owner.mContext, "网络异常");
        owner.progressDialog.dismiss();
        owner.submitting = false;
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // The progress dialog closes first on every response, whether it succeeded or not.
        owner.progressDialog.dismiss();
        if (response.isSuccess()) {
            // The cast assumes this request parses into GmSegmentResponse. An empty segment or a
            // missing ad manager skips the segment update.
            GmSegmentResponse segmentResponse = (GmSegmentResponse) response;
            if (!TextUtils.isEmpty(segmentResponse.userSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(segmentResponse.userSegment);
            }
            if (LYGameTaskManager.getInstance().getVipTaskInfo() != null) {
                // Incremented locally and broadcast so listeners can update before loadVipTaskInfo
                // reloads the data.
                LYGameTaskManager.getInstance().getVipTaskInfo().count++;
                StringUtils.sendBroadcast("UPDATE_TASK_COUNT", owner.mContext);
            }

            // The owner is dismissed before the reward dialog opens, but owner.vipTaskInfo is
            // still read afterwards for the amount. The reward video casts mContext, so it must be
            // an Activity.
            owner.dismiss();
            // 显示奖励
            LYGameTaskManager.getInstance().showRewardAmountDialog(owner.mContext, owner.vipTaskInfo.reward, "奖励将发放至微信账户，请注意查收");
            // 加载红包信息
            LYGameTaskManager.getInstance().loadVipTaskInfo(owner.mContext, (OnMoneyTaskCallback) null);
            //加载广告
            LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) owner.mContext, "reward_video", 0, false, false);
        } else {
            // Same reset as onError, except that the toast shows the server's message.
            owner.sessionId = StringUtils.md5Append(StringUtils.newBuilder("vip_task").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
            LYToastUtils.show(owner.mContext, response.getMsg());
            owner.submitting = false;
        }
    }

    /**
     * Nothing is done before the response is dispatched.
     */
    @Override
    public void onPretreatment(LYBaseResponse response) {
    }
}
