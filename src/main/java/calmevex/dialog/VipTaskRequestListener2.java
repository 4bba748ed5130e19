package calmevex.dialog;

import android.content.Context;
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
        StringBuilder sbBuilderNew = StringUtils.newBuilder("vip_task");
        long currTime_1 = System.currentTimeMillis();
        // The key joins "vip_task", the current time in milliseconds and the user id.
        String key = StringUtils.md5Append(sbBuilderNew.append(currTime_1), LYGameTaskManager.getInstance().getUserInfo().user_id);
        dialog.orderId = key;

        String msg = "网络异常";
        LYToastUtils.show(dialog.mContext, msg);

        dialog.progressDialog.dismiss();

        boolean requesting = false;
        // Clearing requesting lets the user submit again.
        TaskDialogLauncher.setRequesting(dialog, requesting);
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        dialog.progressDialog.dismiss();

        if (response.isSuccess()) {
            GmSegmentResponse gmSegmentResponse = (GmSegmentResponse) response;
            String userSegment = gmSegmentResponse.userSegment;
            // The user segment goes to the ad manager only when it is non-empty and a manager
            // exists.
            if (!TextUtils.isEmpty(userSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(userSegment);
            }

            if (LYGameTaskManager.getInstance().getVipTaskInfo() != null) {
                // The local count goes up at once and a broadcast asks listeners to refresh,
                // before the reload below finishes.
                LYGameTaskManager.getInstance().getVipTaskInfo().count++;
                String type = "UPDATE_TASK_COUNT";
                StringUtils.sendBroadcast(type, dialog.mContext);
            }

            dialog.dismiss();

            LYGameTaskManager instance = LYGameTaskManager.getInstance();
            Context context = dialog.mContext;
            String reward = dialog.taskInfo.reward;
            String rewardTips = "奖励将发放至微信账户，请注意查收";
            instance.showRewardAmountDialog(context, reward, rewardTips);

            // Reloads VIP task info from the server with no callback.
            LYGameTaskManager.getInstance().loadVipTaskInfo(dialog.mContext, (OnMoneyTaskCallback) null);
        } else {
            StringBuilder sbBuilderNew = StringUtils.newBuilder("vip_task");
            long currTime = System.currentTimeMillis();
            // A new order id is issued on failure, the same as in onError.
            String key = StringUtils.md5Append(sbBuilderNew.append(currTime), LYGameTaskManager.getInstance().getUserInfo().user_id);
            dialog.orderId = key;

            boolean requesting = false;
            TaskDialogLauncher.setRequesting(dialog, requesting);

            String msg1 = response.getMsg();
            LYToastUtils.show(dialog.mContext, msg1);
        }
    }
}
