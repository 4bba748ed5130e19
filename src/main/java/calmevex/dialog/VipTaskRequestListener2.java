/*
 * Request listener for the VIP reward submission from TaskDialogLauncher. On success it applies
 * any user segment to the ad manager, increments and broadcasts the local VIP task count, closes
 * the dialog, shows the reward amount and reloads the VIP task info. On a network error or a
 * failed response it gives the dialog a new order id, clears the requesting flag and shows a
 * message.
 */
package calmevex.dialog;

import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnMoneyTaskCallback;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.response.GmSegmentResponse;
import calmevex.util.StringUtils;

/**
 * Handles the VIP task submission for TaskDialogLauncher.
 */
public class VipTaskRequestListener2 implements LYBaseRequest.RequestListener {
    public final TaskDialogLauncher dialog;

    public VipTaskRequestListener2(TaskDialogLauncher dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception e) {
        // A fresh order id is made on failure so the retry is not sent with the id that just
        // failed.
        // The key joins "vip_task", the current time in milliseconds and the user id.
        dialog.orderId = StringUtils.md5Append(StringUtils.newBuilder("vip_task").append(System.currentTimeMillis()),
                LYGameTaskManager.getInstance().getUserInfo().user_id);

        LYToastUtils.show(dialog.mContext, "网络异常");

        dialog.progressDialog.dismiss();

        TaskDialogLauncher.setRequesting(dialog, false);
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // The progress dialog closes first, whatever the outcome.
        dialog.progressDialog.dismiss();

        if (response.isSuccess()) {
            // The cast requires every response delivered here to be a GmSegmentResponse.
            String userSegment = ((GmSegmentResponse) response).userSegment;
            // The segment is passed on only when it is non-empty and an ad manager exists.
            if (!TextUtils.isEmpty(userSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(userSegment);
            }

            if (LYGameTaskManager.getInstance().getVipTaskInfo() != null) {
                // The local count is bumped right away, and the "UPDATE_TASK_COUNT" broadcast lets
                // other screens refresh before loadVipTaskInfo below fetches the server values.
                LYGameTaskManager.getInstance().getVipTaskInfo().count++;
                StringUtils.sendBroadcast("UPDATE_TASK_COUNT", dialog.mContext);
            }

            dialog.dismiss();

            LYGameTaskManager.getInstance().showRewardAmountDialog(dialog.mContext, dialog.taskInfo.reward,
                    "奖励将发放至微信账户，请注意查收");

            LYGameTaskManager.getInstance().loadVipTaskInfo(dialog.mContext, (OnMoneyTaskCallback) null);
        } else {
            // The same fresh-id rule as onError applies, so the next attempt after a rejected
            // submission uses a new order id.
            dialog.orderId = StringUtils.md5Append(StringUtils.newBuilder("vip_task").append(System.currentTimeMillis()),
                    LYGameTaskManager.getInstance().getUserInfo().user_id);

            TaskDialogLauncher.setRequesting(dialog, false);

            LYToastUtils.show(dialog.mContext, response.getMsg());
        }
    }
}
