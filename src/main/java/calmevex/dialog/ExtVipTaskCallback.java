package calmevex.dialog;

import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnMoneyTaskCallback;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.response.UserSegmentResponse;
import calmevex.util.StringUtils;

/**
 * Handles the extended VIP task submission (SubmitExtVipTaskRequest) for TaskDialogLauncher, the
 * same way VipTaskRequestListener2 handles the plain one.
 */
public class ExtVipTaskCallback implements LYBaseRequest.RequestListener {
    public final TaskDialogLauncher dialog;

    public ExtVipTaskCallback(TaskDialogLauncher dialog) {
        this.dialog = dialog;
    }

    /**
     * A fresh order id, so a retry is not sent with the id that just failed.
     */
    public final void renewOrderId() {
        // The order id is built from the current time and the user id, so each renewal yields a
        // new order id.
        dialog.orderId = StringUtils.md5Append(StringUtils.newBuilder("vip_task").append(System.currentTimeMillis()),
                LYGameTaskManager.getInstance().getUserInfo().user_id);
    }

    @Override
    public void onError(Exception e) {
        // The id is renewed before requesting is cleared, so the next tap already carries the new
        // id.
        renewOrderId();
        LYToastUtils.show(dialog.mContext, "网络异常");
        dialog.progressDialog.dismiss();
        TaskDialogLauncher.setRequesting(dialog, false);
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // The progress dialog is closed whether the request succeeded or not.
        dialog.progressDialog.dismiss();
        if (response.isSuccess()) {
            // This cast requires the request to reply with a UserSegmentResponse.
            String userSegment = ((UserSegmentResponse) response).userSegment;
            // An empty segment is skipped, and so is a missing ad manager.
            if (!TextUtils.isEmpty(userSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(userSegment);
            }
            // The local count is raised and broadcast right away. The reload that follows is only
            // started here, so the lists update without waiting for it.
            if (LYGameTaskManager.getInstance().getVipTaskInfo() != null) {
                LYGameTaskManager.getInstance().getVipTaskInfo().count++;
                StringUtils.sendBroadcast("UPDATE_TASK_COUNT", dialog.mContext);
            }
            // On success, requesting stays set because the dialog is closing.
            dialog.dismiss();
            LYGameTaskManager.getInstance().showRewardAmountDialog(dialog.mContext, dialog.taskInfo.reward, "奖励将发放至微信账户，请注意查收");
            LYGameTaskManager.getInstance().loadVipTaskInfo(dialog.mContext, (OnMoneyTaskCallback) null);
        } else {
            renewOrderId();
            TaskDialogLauncher.setRequesting(dialog, false);
            LYToastUtils.show(dialog.mContext, response.getMsg());
        }
    }
}
