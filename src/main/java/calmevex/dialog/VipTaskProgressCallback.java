package calmevex.dialog;

import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.Map;
import java.util.Random;

import calmevex.util.StringUtils;

/**
 * Refreshes the VIP step text after each watched video.
 */
public class VipTaskProgressCallback implements LYTaskUtils.TaskCallback {
    public final TaskDialogLauncher dialog;

    public VipTaskProgressCallback(TaskDialogLauncher dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTaskSucceed(int count, int rewardCoin) {
        dialog.progressDialog.dismiss();

        LYGameTaskManager taskManager = LYGameTaskManager.getInstance();
        Map<Integer, LYTaskInfo> taskInfoMaps = taskManager.getTaskInfoMaps();

        int key = dialog.taskInfo.task_type;
        LYTaskInfo vipTaskInfo = taskInfoMaps.get(key);

        if (vipTaskInfo != null) {
            // The local task copy takes its count from the shared task map.
            dialog.taskInfo.count = vipTaskInfo.count;
            TextView oneStepTitle = dialog.oneStepTitle;

            String buildGo = "观看";
            StringBuilder sb = StringUtils.newBuilder(buildGo);

            long taskMax = dialog.taskInfo.max;
            sb.append(taskMax);
            String buildAdWork = "个视频广告";
            sb.append(buildAdWork);

            String oneStepTitleTemp = sb.toString();
            oneStepTitle.setText(oneStepTitleTemp);

            TextView oneStepDesc = dialog.oneStepDesc;
            String workStatus = "任务完成进度：";

            StringBuilder ste = StringUtils.newBuilder(workStatus);

            long taskCount = dialog.taskInfo.count;
            ste.append(taskCount);
            String buildWorkLine = "/";
            ste.append(buildWorkLine);

            StringUtils.setTextWithInt(ste, dialog.taskInfo.max, oneStepDesc);

            // Reaching max moves the step view to state 3 and asks the user to claim the reward.
            if (dialog.taskInfo.count >= dialog.taskInfo.max) {
                int priceStatus = 3;
                dialog.updateStepView(priceStatus);

                LYToastUtils.show(dialog.mContext, "任务已完成，点击下方按钮领取奖励");
            } else {
                LYToastUtils.show(dialog.mContext, "距离现金奖励更近一步，请继续观看");

                int max = 100;
                // nextInt(100) < 50 loads an interstitial on about half of the unfinished steps.
                int nextInt = new Random().nextInt(max);
                int random = 50;
                if (nextInt < random) {
                    LYLoadAdsUtils.getInstance().loadInterstitialAd(dialog.mContext);
                }
            }
        }
    }

    @Override
    public void onTaskError(int code, String errorMsg) {
        // The progress dialog closes, but the request flag stays as it was.
        String msg = "网络异常，请重试";
        LYToastUtils.show(dialog.mContext, msg);
        dialog.progressDialog.dismiss();
    }
}
