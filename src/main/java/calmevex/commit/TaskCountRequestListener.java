/*
 * Handles the reply to a task-step submission. On success it updates the count of the cached task
 * in the shared LYGameTaskManager maps, broadcasts UPDATE_TASK_COUNT and hands the reward and
 * silver reward to the OnCoinCallback. Failures reach the same callback with the task id and a
 * message. Coin balances and user info are left untouched here.
 */
package calmevex.commit;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks2.impl.OnCoinCallback;
import com.jalbero.tasks2.util.NewCommitUtils;

import calmevex.response.RewardResponse;
import calmevex.util.StringUtils;

/**
 * 提交任务请求的监听，更新任务次数
 */
public class TaskCountRequestListener implements LYBaseRequest.RequestListener {
    public final NewCommitUtils commitUtils;
    public final int taskId;
    public final OnCoinCallback callback;

    public TaskCountRequestListener(NewCommitUtils commitUtils, int taskId, OnCoinCallback callback) {
        this.commitUtils = commitUtils;
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onError(Exception e) {
        // The exception is dropped; the caller only sees the fixed retry message.
        callback.onError(taskId, "网络异常,请重试");

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {
            RewardResponse item = (RewardResponse) response;
            // Same lookup order as on completion: other tasks, then secondary, then loop tasks,
            // stopping at the first match.
            LYTaskInfo info = LYGameTaskManager.getInstance().getOtherTaskMap().get(taskId);
            if (info == null) {
                info = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(taskId);
            }
            if (info == null) {
                info = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(taskId);
            }
            if (info != null) {
                // A positive server count replaces the cached one; otherwise the count is bumped
                // locally, e.g. a cached 2 with a server count of 0 becomes 3.
                if (item.count > 0) {
                    info.count = item.count;
                } else {
                    info.count++;
                }
            }
            // Sent even when no cached task was found, so listeners refresh regardless.
            StringUtils.sendBroadcast("UPDATE_TASK_COUNT", commitUtils.context);
            callback.onResult(item.reward, item.silverReward);
        } else {
            callback.onError(taskId, response.getMsg());
        }
    }
}
