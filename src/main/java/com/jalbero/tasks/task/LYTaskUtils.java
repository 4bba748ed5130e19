/*
 * Submits task completions and claims task rewards, then copies the server's reply into the task
 * maps and user info held by the LYGameTaskManager singleton. commitTask and its variants all end
 * in commitTaskChecked, which checks the verify count and a cheat check and may show a captcha
 * before doCommitTask sends SubmitTaskRequest. commitAchievementTask and claimDailyTaskReward look
 * the task up in the other, secondary and loop maps, compare count with max, send their request,
 * and on success update the stored counts and broadcast. Each entry point stores its callback in a
 * field that the response handlers read, so a later call on the same instance replaces the
 * callback an earlier pending request will notify.
 */
package com.jalbero.tasks.task;

import android.content.Context;
import android.content.Intent;

import com.jalbero.base.utils.LYFormatUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.util.StringUtils;
import calmevex.dialog.CaptchaDialog;
import calmevex.files.CheatChecker;
import calmevex.request.GetTaskRewardRequest;
import calmevex.request.SubmitTaskRequest;
import calmevex.response.RewardResponse;
import calmevex.response.TaskProgressResponse;

public final class LYTaskUtils {
    /**
     * 任务上下文
     */
    public Context context;
    public String tag = "TaskUtils";

    public LYTaskUtils(Context context) {
        this.context = context;
    }

    /**
     * 提交任务
     *
     * @param task_type    任务类型
     * @param task_id      任务id
     * @param taskCallback 回调
     */
    public void commitTask(int task_type, String task_id, TaskCallback taskCallback) {
        // Passes coin and videoCoin as 0; doCommitTask copies them into the request builder
        // unchanged.
        commitTaskChecked(task_type, task_id, 0, 0, taskCallback);
    }

    /**
     * 提交任务，指定广告金币值
     *
     * @param task_type    任务类型
     * @param task_id      任务ID
     * @param videoCoin    广告金币值
     * @param taskCallback 回调
     */
    public void commitTaskWithDetail(int task_type, String task_id, int videoCoin, TaskCallback taskCallback) {
        // Only videoCoin is set; the reward coin stays 0.
        commitTaskChecked(task_type, task_id, 0, videoCoin, taskCallback);
    }

    /**
     * 提交任务，指定奖励金币值
     *
     * @param task_type    任务类型
     * @param task_id      任务ID
     * @param coin         奖励金币值
     * @param taskCallback 回调
     */
    public void commitTaskWithValue(int task_type, String task_id, int coin, TaskCallback taskCallback) {
        // Only coin is set; videoCoin stays 0.
        commitTaskChecked(task_type, task_id, coin, 0, taskCallback);
    }

    /**
     * 校验后提交任务
     *
     * @param task_type    任务类型
     * @param task_id      任务ID
     * @param coin         奖励金币值
     * @param videoCoin    广告金币值
     * @param taskCallback 回调listener
     */
    public void commitTaskChecked(final int task_type, final String task_id, final int coin, final int videoCoin, final TaskCallback taskCallback) {
        // The callback is stored before the checks because doCommitTask reads the field, not a
        // parameter. The two early returns below only show a toast and never call the callback.
        this.taskCallback = taskCallback;
        CaptchaDialog.checkVerifyDay(context);
        int verifyCount = CaptchaDialog.getVerifyCount(context);
        // Once the captcha verify count reaches 3, submission stops here.
        if (verifyCount >= 3) {
            LYToastUtils.show(context, "帐号异常,未通过验证");
            return;
        }

        if (CheatChecker.detectCheat(context)) {
            LYToastUtils.show(context, "设备异常");
            return;
        }

        boolean needVerify = false;
        // For types 2, 36, 32, 31 and 34, a captcha is needed when the stored count is a positive
        // multiple of 5. For example, count 10 gives 10 % 5 == 0, so verify; count 7 does not;
        // count 0 is excluded by the > 0 test. Other types, and types with no entry in
        // getTaskInfoMaps, never verify. The novice map is not checked here.
        if (task_type == 2) {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task_type);
            if (taskInfo != null && taskInfo.count > 0)
                needVerify = taskInfo.count % 5 == 0;
        } else if (task_type == 36) {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task_type);
            if (taskInfo != null && taskInfo.count > 0)
                needVerify = taskInfo.count % 5 == 0;
        } else if (task_type == 32) {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task_type);
            if (taskInfo != null && taskInfo.count > 0)
                needVerify = taskInfo.count % 5 == 0;
        } else if (task_type == 31) {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task_type);
            if (taskInfo != null && taskInfo.count > 0)
                needVerify = taskInfo.count % 5 == 0;
        } else if (task_type == 34) {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task_type);
            if (taskInfo != null && taskInfo.count > 0)
                needVerify = taskInfo.count % 5 == 0;
        }

        // On captcha success the commit goes ahead. On error only a toast is shown, so
        // taskCallback is never called on that path.
        if (needVerify) {
            new CaptchaDialog(context, new CaptchaDialog.CaptchaListener() {
                @Override
                public void onSucceed() {
                    doCommitTask(task_type, task_id, coin, videoCoin);
                }

                @Override
                public void onError() {
                    LYToastUtils.show(context, "用户取消验证,取消超过3次今天将无法再获得奖励");
                }
            }).show();
        } else
            doCommitTask(task_type, task_id, coin, videoCoin);
    }

    /**
     * Looks the task up in the main task map, then in the novice map. It rejects the task when
     * count has reached max; otherwise it sends SubmitTaskRequest and, on success, updates the
     * shared user info and the local count.
     */
    public final void doCommitTask(final int task_type, String task_id, int coin, int videoCoin) {
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task_type);

        if (taskInfo == null)
            taskInfo = LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().get(task_type);

        if (taskInfo != null) {
            LYLog.d(tag, "commitTask: " + taskInfo.task_name + "|max=" + taskInfo.max + "_count=" + taskInfo.count);

            // For example, max 10 and count 10 fails with the "already completed" message and
            // sends no request.
            if (taskInfo.count >= taskInfo.max) {
                if (taskCallback != null)
                    taskCallback.onTaskError(task_type, "该奖励已完成");
                return;
            }

            SubmitTaskRequest.Builder builder = new SubmitTaskRequest.Builder(context);
            builder.coin = coin;
            builder.videoCoin = videoCoin;
            builder.taskId = task_id;
            builder.taskType = task_type;
            // getUserInfo() is dereferenced directly, so user info must be loaded before any
            // commit.
            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
            builder.build().request(new LYBaseRequest.RequestListener() {
                @Override
                public void onResponse(LYBaseResponse response) {
                    if (response.isSuccess()) {
                        // Assumes a successful submit response is a RewardResponse; the cast fails
                        // otherwise.
                        RewardResponse rewardResponse = (RewardResponse) response;
                        // coin is replaced with the server's total, while todayCoin is increased
                        // by this reward.
                        LYGameTaskManager.getInstance().getUserInfo().coin = rewardResponse.coin;
                        LYGameTaskManager.getInstance().getUserInfo().todayCoin += rewardResponse.reward;
                        // A negative videoCoin leaves the stored video_coin unchanged.
                        if (rewardResponse.videoCoin >= 0)
                            LYGameTaskManager.getInstance().getUserInfo().video_coin = rewardResponse.videoCoin;

                        int reward = rewardResponse.reward;
                        // Sent after the coin fields are written, so receivers read the new
                        // values.
                        context.sendBroadcast(new Intent("UPDATE_COIN"));
                        // Looks the task up again in the same map order and adds one to its local
                        // count. This increment is what makes the count >= max check above reject
                        // further commits once the limit is reached.
                        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task_type);
                        if (taskInfo == null)
                            taskInfo = LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().get(task_type);
                        if (taskInfo != null) {
                            taskInfo.count++;
                        }
                        StringUtils.sendBroadcast("UPDATE_TASK_COUNT", context);
                        // The task callback gets the server reward; then the init callback, if
                        // any, gets the whole updated user info.
                        if (taskCallback != null)
                            taskCallback.onTaskSucceed(task_type, reward);
                        if (LYGameTaskManager.getInstance().getInitCallback() != null)
                            LYGameTaskManager.getInstance().getInitCallback().onUserDataUpdate(LYGameTaskManager.getInstance().getUserInfo());
                    } else if (taskCallback != null) {
                        // A failed response passes the server's message through.
                        taskCallback.onTaskError(task_type, response.getMsg());
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (taskCallback != null) {
                        // A transport exception is reported with a fixed retry message rather than
                        // the exception text.
                        taskCallback.onTaskError(task_type, "网络异常,请重试");
                    }
                }

                @Override
                public void onPretreatment(LYBaseResponse response) {

                }
            });
        } else {
            // A task found in neither map is reported as invalid, and no request is sent.
            if (taskCallback != null)
                taskCallback.onTaskError(task_type, "无效的任务");
        }
    }

    /**
     * Written by commitTaskChecked and read by doCommitTask and its listener when the response
     * arrives, so it holds whichever callback was set last on this instance.
     */
    public TaskCallback taskCallback;
    /**
     * Written by commitAchievementTask; the request listener reads this field, not the method
     * parameter.
     */
    public AchievementCallback achievementCallback;

    /**
     * 提交成就任务
     *
     * @param task_type        任务类型
     * @param task_id          任务ID
     * @param achievementCallback 完成回调通知
     */
    public void commitAchievementTask(final int task_type, String task_id, final AchievementCallback achievementCallback) {
        this.achievementCallback = achievementCallback;
        // Lookup order is other map, then secondary map, then loop count map; the first non-null
        // entry is used.
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(task_type);

        if (taskInfo == null)
            taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(task_type);

        if (taskInfo == null)
            taskInfo = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(task_type);

        if (taskInfo != null) {
            LYLog.d(tag, "commitAchievementTask: " + taskInfo.task_name + "|max=" + taskInfo.max + "_count=" + taskInfo.count);

            // For example, count 5 and max 5 is rejected as already done, without a request.
            if (taskInfo.count >= taskInfo.max) {
                if (achievementCallback != null)
                    achievementCallback.onAchievementError(task_type, "该任务已完成");
                return;
            }

            SubmitTaskRequest.Builder builder = new SubmitTaskRequest.Builder(context);
            builder.taskId = task_id;
            builder.taskType = task_type;
            // Achievement or loop tasks send their max as taskCount, and others send 0. For
            // example, a loop task with max 20 sends 20.
            builder.taskCount = (taskInfo.is_achievement == 1 || taskInfo.is_loop == 1) ? taskInfo.max : 0;
            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
            builder.build().request(new LYBaseRequest.RequestListener() {
                @Override
                public void onResponse(LYBaseResponse response) {
                    if (response.isSuccess()) {
                        // Unlike doCommitTask, this path does not change the user's coin fields or
                        // send UPDATE_COIN.
                        RewardResponse rewardResponse = (RewardResponse) response;
                        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(task_type);

                        if (taskInfo == null)
                            taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(task_type);

                        if (taskInfo == null)
                            taskInfo = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(task_type);

                        if (taskInfo != null) {
                            // A positive server count replaces the local one; otherwise the local
                            // count goes up by one. For example, server count 0 and local count 3
                            // gives 4.
                            if (rewardResponse.count > 0)
                                taskInfo.count = rewardResponse.count;
                            else
                                taskInfo.count++;
                        }

                        StringUtils.sendBroadcast("UPDATE_TASK_COUNT", context);

                        // The second argument reported here is rewardResponse.coin, whereas
                        // doCommitTask reports rewardResponse.reward.
                        if (LYTaskUtils.this.achievementCallback != null)
                            LYTaskUtils.this.achievementCallback.onAchievementSucceed(task_type, rewardResponse.coin);
                    } else if (LYTaskUtils.this.achievementCallback != null) {
                        LYTaskUtils.this.achievementCallback.onAchievementError(task_type, response.getMsg());
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (LYTaskUtils.this.achievementCallback != null)
                        LYTaskUtils.this.achievementCallback.onAchievementError(task_type, "网络异常,请重试");
                }

                @Override
                public void onPretreatment(LYBaseResponse response) {

                }
            });
        } else if (achievementCallback != null)
            achievementCallback.onAchievementError(task_type, "无效的任务");
    }

    /**
     * Written by claimDailyTaskReward; the response listener reads this field, so a later claim on
     * the same instance redirects the result.
     */
    public DailyRewardCallback dailyRewardCallback;

    /**
     * 领取每日任务奖励
     *
     * @param task_type     任务类型
     * @param task_id       任务ID
     * @param rewardCallback 领取结果回调通知
     */
    public void claimDailyTaskReward(final int task_type, String task_id, final DailyRewardCallback rewardCallback) {
        this.dailyRewardCallback = rewardCallback;
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(task_type);

        if (taskInfo == null)
            taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(task_type);

        if (taskInfo == null)
            taskInfo = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(task_type);


        if (taskInfo != null) {
            LYLog.d(tag, "getDailyTaskReward: " + taskInfo.task_name + "|max=" + taskInfo.max + "_count=" + taskInfo.count);
            // A claim needs count >= max and task_status not equal to 1. For example, 4 of 5 is
            // "not finished", while 5 of 5 with status 1 is "already claimed"; neither sends a
            // request.
            if (taskInfo.count < taskInfo.max) {
                if (rewardCallback != null)
                    rewardCallback.onDailyRewardError(task_type, "该任务未完成，无法领取");
                return;
            }

            if (taskInfo.task_status == 1) {
                if (rewardCallback != null)
                    rewardCallback.onDailyRewardError(task_type, "该任务奖励已领取，不要重复提交");
                return;
            }

            GetTaskRewardRequest.Builder builder = new GetTaskRewardRequest.Builder(context);
            builder.taskId = task_id;
            builder.taskType = task_type;
            // Only achievement tasks send max as taskCount here; loop tasks send 0, unlike in
            // commitAchievementTask.
            builder.taskCount = taskInfo.is_achievement == 1 ? taskInfo.max : 0;
            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
            // The request is built directly from the builder's context and the builder, rather
            // than through build().
            new GetTaskRewardRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
                @Override
                public void onResponse(LYBaseResponse response) {
                    if (response.isSuccess()) {
                        TaskProgressResponse subtaskRewardResponse = (TaskProgressResponse) response;
                        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(task_type);

                        if (taskInfo == null)
                            taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(task_type);

                        if (taskInfo == null)
                            taskInfo = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(task_type);

                        if (taskInfo != null) {
                            // Marking the task as claimed makes a second claim fail the
                            // task_status check. Count and max are replaced only by positive
                            // server values.
                            taskInfo.task_status = 1;
                            if (subtaskRewardResponse.taskCount > 0)
                                taskInfo.count = subtaskRewardResponse.taskCount;
                            if (subtaskRewardResponse.taskMax > 0)
                                taskInfo.max = subtaskRewardResponse.taskMax;
                        }

                        context.sendBroadcast(new Intent("UPDATE_TASK_COUNT"));

                        // coin is replaced with the server's total before the reward is worked
                        // out.
                        LYGameTaskManager.getInstance().getUserInfo().coin = subtaskRewardResponse.coin;
                        int reward = subtaskRewardResponse.reward;
                        // A zero server reward falls back to the task's local reward for the
                        // callback. For example, server 0 and taskInfo.reward 50 reports 50.
                        // todayCoin below adds the server's reward value as received.
                        if (reward == 0 && taskInfo != null)
                            reward = taskInfo.reward;
                        LYGameTaskManager.getInstance().getUserInfo().todayCoin += subtaskRewardResponse.reward;
                        context.sendBroadcast(new Intent("UPDATE_COIN"));
                        // After the sync succeeds, UPDATE_TASK_CHANGED is broadcast; sync errors
                        // are ignored. The daily callback below is called right after
                        // syncUserInfo() returns, not from this listener.
                        LYUserCacheUtils userCacheUtils = new LYUserCacheUtils(context);
                        userCacheUtils.setSucceedListener(new OnSucceedListener() {
                            @Override
                            public void onSucceed() {
                                StringUtils.sendBroadcast("UPDATE_TASK_CHANGED", context);
                            }

                            @Override
                            public void onError(String msg) {
                            }
                        });
                        userCacheUtils.syncUserInfo();
                        if (dailyRewardCallback != null) {
                            dailyRewardCallback.onDailyRewardSucceed(task_type, reward);
                        }
                        if (LYGameTaskManager.getInstance().getInitCallback() != null)
                            LYGameTaskManager.getInstance().getInitCallback().onUserDataUpdate(LYGameTaskManager.getInstance().getUserInfo());
                    } else if (dailyRewardCallback != null) {
                        dailyRewardCallback.onDailyRewardError(task_type, response.getMsg());
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (dailyRewardCallback != null) {
                        dailyRewardCallback.onDailyRewardError(task_type, "网络异常,请重试");
                    }
                }

                @Override
                public void onPretreatment(LYBaseResponse response) {

                }
            });

        } else {

            // A task found in none of the three maps is reported as invalid.
            if (rewardCallback != null)
                rewardCallback.onDailyRewardError(task_type, "无效的任务");
        }
    }

    /**
     * Divides coin by the user's coinRate as a float, then rounds with formatFloatRound. For
     * example, 1000 coins at rate 10000 gives 0.1 before rounding. With coinRate 0, the float
     * division gives Infinity, or NaN for 0 coins.
     */
    public static float coinChangeYuan(int coin) {
        float yuan = LYFormatUtils.formatFloatRound(coin * 1.0f / LYGameTaskManager.getInstance().getUserInfo().coinRate);
        return yuan;
    }

    /**
     * doCommitTask reports through this: success carries the server reward, and errors carry
     * display text.
     */
    public interface TaskCallback {
        /**
         * 任务完成回调通知
         */
        void onTaskSucceed(int task_type, int coinCount);

        /**
         * 任务错误回调通知
         */
        void onTaskError(int task_type, String msg);
    }

    /**
     * Success carries rewardResponse.coin as its second argument.
     */
    public interface AchievementCallback {
        /**
         * 成就任务完成回调通知
         */
        void onAchievementSucceed(int task_type, int new_achevements);

        /**
         * 成就任务失败回调通知
         */
        void onAchievementError(int task_type, String msg);
    }

    /**
     * Success carries the server reward, or the task's local reward when the server's is 0.
     */
    public interface DailyRewardCallback {
        /**
         * 领取每日任务奖励回调通知
         */
        void onDailyRewardSucceed(int task_type, int newCoin);

        /**
         * 领取每日任务奖励失败回调通知
         */
        void onDailyRewardError(int task_type, String msg);
    }
}
