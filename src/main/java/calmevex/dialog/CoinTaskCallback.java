/*
 * Handles the result of a task request for the dialog held in launcher. Both outcomes close its
 * progress dialog. A success also refreshes the video-watching step from the count and max of task
 * 10006 in the task map.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * 任务进度回调
 */
public class CoinTaskCallback implements LYTaskUtils.TaskCallback {
    public final TaskDialogLauncher launcher;

    public CoinTaskCallback(TaskDialogLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onTaskSucceed(int taskId, int coin) {
        launcher.progressDialog.dismiss();
        LYTaskInfo onestepTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(10006);
        if (onestepTaskInfo != null) {
            launcher.oneStepTitle.setText("观看" + onestepTaskInfo.max + "个视频广告");
            launcher.oneStepDesc.setText("任务完成进度：" + onestepTaskInfo.count + "/" + onestepTaskInfo.max);
            // Once count reaches max, say 5/5, the view moves to step 3 and the user is pointed to
            // withdraw; at 3/5 the user is only urged to keep watching.
            if (onestepTaskInfo.count >= onestepTaskInfo.max) {
                launcher.updateStepView(3);
                LYToastUtils.show(launcher.mContext, "任务已完成，点击下方按钮去提现");
            } else {
                LYToastUtils.show(launcher.mContext, "距离解锁完成更近一步，请继续观看");
            }
        }
    }

    @Override
    public void onTaskError(int taskId, String message) {
        LYToastUtils.show(launcher.mContext, "网络异常，请重试");
        launcher.progressDialog.dismiss();
    }

}
