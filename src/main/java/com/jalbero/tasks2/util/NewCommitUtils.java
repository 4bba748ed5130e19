/*
 * Submits one task completion to the server and syncs the shared user and task state held by the
 * LYGameTaskManager singleton. commitTask finds the task in the regular task map, then in the
 * novice map, and rejects unknown or already capped tasks through onError without sending a
 * request. Otherwise it sends a SubmitTaskRequest carrying a unique id and the user's token. On
 * success it writes the new balances into the user info, bumps the task's count, broadcasts
 * UPDATE_COIN and UPDATE_TASK_COUNT, then notifies the callback and the init callback. Error
 * responses and network exceptions are reported through onError with the task id.
 */
package com.jalbero.tasks2.util;

import android.content.Context;
import android.content.Intent;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks2.impl.OnCoinCallback;

import calmevex.request.SubmitTaskRequest;
import calmevex.response.RewardResponse;

/**
 * 封装提交任务的方法
 */
public class NewCommitUtils {
    public enum Type{
        COMMIT_TASK,COMMIT_OTHER,GET_REWARD;
    }
    public final Context context;
    public NewCommitUtils(Context context) {
        this.context = context;
    }

    /**
     * 提交任务
     * @param taskId 任务id
     * @param coin 金币
     * @param taskCallBackListener 回调
     */
    public final void commitTask(final int taskId,int coin,int videoCoin,final OnCoinCallback taskCallBackListener){
        // The same task id is used as the key in both maps, so a novice task is found only when
        // the regular map has no entry for it.
        LYTaskInfo task = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskId);
        if (task==null){
            task = LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().get(taskId);
        }
        if (task!=null){
            LYLog.d("NewTaskUtil", "commitTask: "+task.task_name+"|max="+task.max + "_count=" + task.count);
            // With max=3 and count=3 the reward is refused locally and no request is sent.
            if (task.count>=task.max){
                //上限啦 无需提交服务器啦
                taskCallBackListener.onError(taskId, "该奖励已完成");
                return;
            }
        }else {
            taskCallBackListener.onError(taskId, "无效的任务");
            return;
        }
        String task_id;
        // With task 5 this gives "Task_5_" plus the millisecond time with the user id appended
        // directly, with no separator.
        task_id = "Task_" + taskId + "_" + System.currentTimeMillis();
        task_id = task_id + LYGameTaskManager.getInstance().getUserInfo().user_id;
        SubmitTaskRequest.Builder builder = new SubmitTaskRequest.Builder(context);
        builder.coin = coin;
        builder.videoCoin = videoCoin;
        builder.taskId = task_id;
        builder.taskType = taskId;
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        SubmitTaskRequest submitTaskRequest = builder.build();
        submitTaskRequest.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    // The cast assumes a successful response from this request is always a
                    // RewardResponse.
                    RewardResponse rewardResponse = (RewardResponse) response;
                    //提交成功，获取金币以及奖励
                    LYGameTaskManager.getInstance().getUserInfo().coin = rewardResponse.coin;
                    LYGameTaskManager.getInstance().getUserInfo().todayCoin += rewardResponse.reward;
                    // A negative value means the balance was not returned, so the stored value is
                    // kept.
                    if (rewardResponse.videoCoin >= 0) {
                        LYGameTaskManager.getInstance().getUserInfo().video_coin = rewardResponse.videoCoin;
                    }
                    if (rewardResponse.silverCoin >= 0) {
                        LYGameTaskManager.getInstance().getUserInfo().silver_coin = rewardResponse.silverCoin;
                    }
                    int coin = rewardResponse.reward;
                    context.sendBroadcast(new Intent("UPDATE_COIN"));
                    // The outer task variable is reassigned, so it is not effectively final and
                    // cannot be captured here; the task is therefore looked up again.
                    LYTaskInfo task = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskId);
                    if (task==null){
                        task = LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().get(taskId);
                    }
                    if (task != null) {
                        // Raising the cached count lets the next commitTask call hit the local cap
                        // check without asking the server.
                        task.count++;
                    }
                    context.sendBroadcast(new Intent("UPDATE_TASK_COUNT"));
                    //任务提交成功，刷新金币
                    taskCallBackListener.onResult(rewardResponse.reward, rewardResponse.silverReward);
                    if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                        LYGameTaskManager.getInstance().getInitCallback().onUserDataUpdate(LYGameTaskManager.getInstance().getUserInfo());
                    }

                } else {
                    taskCallBackListener.onError(taskId, response.getMsg());
                }
            }


            @Override
            public void onError(Exception e) {
                // Every exception is reported with the same fixed retry message, and the exception
                // itself is not passed on.
                taskCallBackListener.onError(taskId, "网络异常,请重试");
            }
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }
        });

    }

}
