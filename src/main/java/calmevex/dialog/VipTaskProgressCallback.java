/*
 * Callback after one video step of the VIP task in TaskDialogLauncher. On success it copies the
 * server-updated count from LYGameTaskManager into the dialog's taskInfo and rewrites the step
 * title and the "count/max" progress text. When the count reaches max it moves the dialog to step
 * 3; otherwise it may load an interstitial ad.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.Random;

import calmevex.util.StringUtils;

public class VipTaskProgressCallback implements LYTaskUtils.TaskCallback {
    public final TaskDialogLauncher dialog;

    public VipTaskProgressCallback(TaskDialogLauncher dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTaskSucceed(int count, int rewardCoin) {
        dialog.progressDialog.dismiss();

        // The fresh count is read from the manager's task map by task_type; if that entry is
        // missing, nothing on screen changes and only the progress dialog has been closed.
        LYTaskInfo vipTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(dialog.taskInfo.task_type);

        if (vipTaskInfo != null) {
            dialog.taskInfo.count = vipTaskInfo.count;

            StringBuilder titleBuilder = StringUtils.newBuilder("观看");
            titleBuilder.append(dialog.taskInfo.max);
            titleBuilder.append("个视频广告");
            dialog.oneStepTitle.setText(titleBuilder.toString());

            StringBuilder descBuilder = StringUtils.newBuilder("任务完成进度：");
            descBuilder.append(dialog.taskInfo.count);
            descBuilder.append("/");

            StringUtils.setTextWithInt(descBuilder, dialog.taskInfo.max, dialog.oneStepDesc);

            // For example, a count of 5 with a max of 5 switches to step 3 and prompts the user to
            // claim; a count of 3 with a max of 5 shows an encouragement toast instead.
            if (dialog.taskInfo.count >= dialog.taskInfo.max) {
                dialog.updateStepView(3);

                LYToastUtils.show(dialog.mContext, "任务已完成，点击下方按钮领取奖励");
            } else {
                LYToastUtils.show(dialog.mContext, "距离现金奖励更近一步，请继续观看");

                // nextInt(100) yields 0 to 99, and 50 of those values are below 50, so an
                // interstitial loads on half of the unfinished steps.
                if (new Random().nextInt(100) < 50) {
                    LYLoadAdsUtils.getInstance().loadInterstitialAd(dialog.mContext);
                }
            }
        }
    }

    @Override
    public void onTaskError(int code, String errorMsg) {
        LYToastUtils.show(dialog.mContext, "网络异常，请重试");
        dialog.progressDialog.dismiss();
    }
}
