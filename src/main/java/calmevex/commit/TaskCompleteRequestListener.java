/*
 * Handles the server reply to a task-completion request and updates the shared LYGameTaskManager
 * state. On success it marks the matching cached task as done, copies server counters and coin
 * balances into the singleton's user info, and broadcasts UPDATE_TASK_COUNT and then UPDATE_COIN.
 * It then starts a user-info sync whose success broadcasts UPDATE_TASK_CHANGED, and reports the
 * reward pair to the OnCoinCallback. Transport or server failures go to the same callback as an
 * error tagged with the task id.
 */
package calmevex.commit;

import android.content.Intent;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.jalbero.tasks2.impl.OnCoinCallback;
import com.jalbero.tasks2.util.NewCommitUtils;

import calmevex.response.TaskProgressResponse;
import calmevex.util.StringUtils;

/**
 * 任务完成请求的监听，更新任务状态和金币
 */
public class TaskCompleteRequestListener implements LYBaseRequest.RequestListener {

    /**
     * Supplies the Context used for every broadcast and for the user cache sync.
     */
    public final NewCommitUtils commitUtils;
    public final int taskId;
    public final OnCoinCallback callback;

    public TaskCompleteRequestListener(NewCommitUtils commitUtils, int taskId, OnCoinCallback callback) {
        this.commitUtils = commitUtils;
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onError(Exception e) {
        // Transport failures report a fixed retry message; the exception itself is not passed on.
        callback.onError(taskId, "网络异常,请重试");
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {
            TaskProgressResponse item = (TaskProgressResponse) response;
            // Lookup tries the other-task map, then the secondary map, then the loop-task map; the
            // first non-null hit wins, so an id present in several maps only updates the first one
            // found.
            LYTaskInfo info = LYGameTaskManager.getInstance().getOtherTaskMap().get(taskId);
            if (info == null) {
                info = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(taskId);
            }
            if (info == null) {
                info = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(taskId);
            }
            if (info != null) {
                info.task_status = 1;
                // Values of zero or less from the server keep the cached ones, e.g. taskCount 0
                // with a cached count of 3 leaves count at 3.
                if (item.taskCount > 0) {
                    info.count = item.taskCount;
                }
                if (item.taskMax > 0) {
                    info.max = item.taskMax;
                }
            }
            // This broadcast goes out even when no cached task matched the id.
            Intent intent = new Intent("UPDATE_TASK_COUNT");
            commitUtils.context.sendBroadcast(intent);
            // Both balances are overwritten with the server's totals rather than added to.
            LYGameTaskManager.getInstance().getUserInfo().coin = item.coin;
            LYGameTaskManager.getInstance().getUserInfo().silver_coin = item.silverCoin;
            if (item.reward == 0) {
                if (info != null) {
                    int reward = info.reward;
                }
            }
            // Today's total accumulates instead, e.g. todayCoin 120 plus a reward of 30 gives 150.
            LYGameTaskManager.getInstance().getUserInfo().todayCoin += item.reward;
            Intent intent2 = new Intent("UPDATE_COIN");
            commitUtils.context.sendBroadcast(intent2);

            LYUserCacheUtils cacheUtils = new LYUserCacheUtils(commitUtils.context);
            // A failed sync is ignored and does not change what the coin callback receives below.
            cacheUtils.setSucceedListener(new OnSucceedListener() {
                @Override
                public void onSucceed() {
                    StringUtils.sendBroadcast("UPDATE_TASK_CHANGED", commitUtils.context);
                }

                @Override
                public void onError(String msg) {

                }
            });
            cacheUtils.syncUserInfo();
            // The callback is reached right after the sync is started, whether or not the sync has
            // succeeded yet.
            callback.onResult(item.reward, item.silverReward);
            // The init callback is optional; when present it receives the already-updated user
            // info object.
            if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                LYGameTaskManager.getInstance().getInitCallback().onUserDataUpdate(LYGameTaskManager.getInstance().getUserInfo());
            }
        } else {
            // Server-side failures pass the server's own message through, unlike onError's fixed
            // text.
            callback.onError(taskId, response.getMsg());
        }
    }

}
