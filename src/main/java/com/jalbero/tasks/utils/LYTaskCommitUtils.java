/*
 * Builds identifiers for task submissions and reward claims, picks the matching task record from
 * LYGameTaskManager's maps, and sends them through LYTaskUtils. One shared static instance holds
 * taskId and taskInfo between chained calls. Callers therefore set the id with setTaskIdByCode or
 * getPutTaskId, and the record with getTaskInfo, before calling commintTask or
 * commitTaskWithListener. commitTaskByCode sets its own id, claims a daily reward and passes the
 * new count to the registered listener. Because the fields persist, a call that sets only one of
 * them leaves the other as the previous call left it.
 */
package com.jalbero.tasks.utils;

import android.content.Context;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;

public class LYTaskCommitUtils {

    /**
     * getTaskInfo leaves this unchanged for the PUT_ types, so it may still hold an earlier task
     * record.
     */
    public LYTaskInfo taskInfo = null;
    /**
     * Built by string concatenation with no separator; most ids include System.currentTimeMillis,
     * so each submission gets a distinct id.
     */
    public String taskId = null;

    public OnTaskCommitListener listener;

    /**
     * Created when the class loads; getInstance always returns this same object, so state set by
     * one caller is visible to the next.
     */
    public static LYTaskCommitUtils instance = new LYTaskCommitUtils();

    public static LYTaskCommitUtils getInstance() {
        return instance;
    }

    /**
     * Maps a numeric task code to an id. Example: code 2001 at time 123456 for user_id "42" gives
     * "reward_daily_watch_video_12345642". An unknown code hits default and keeps the previous
     * taskId.
     */
    public LYTaskCommitUtils setTaskIdByCode(int code) {

        switch (code) {
            case 2002://每日登录
                // Unlike the other codes, this id uses LYDateUtils.getToday() rather than the
                // current milliseconds, so two claims with the same getToday value produce the
                // same id.
                taskId = "reward_" + LYDateUtils.getToday() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 2001://每日获得奖励次数
                taskId = "reward_daily_watch_video_" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 3001://成就任务获得奖励次数
                taskId = "reward_achievement_watch_video_" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 4001://循环任务获得奖励次数
                taskId = "reward_loop_watch_video_" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 2003://每日消除四次
                taskId = "task_daily_four_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 2004://每日抽奖
                taskId = "task_daily_luck_draw" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 3002://成就任务获消除四次
                taskId = "task_achievement_four_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 3003://成就任务获得消除五次
                taskId = "task_achievement_five_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 3004://消除六次
                taskId = "task_achievement_six_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 3005://成就任务抽奖
                taskId = "task_achievement_luck_draw" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 3006://玩家等级
                taskId = "task_achievement_level" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 2010://每日合成数字
                taskId = "task_daily_synthesis_number" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case 3011://成就合成数字
                taskId = "task_achievement_synthesis_number" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            default:
                break;
        }

        return this;

    }

    /**
     * Same scheme as setTaskIdByCode but keyed by TaskType, with different prefixes for the login
     * and video types. The GET_ values reach default and keep the previous id.
     */
    public LYTaskCommitUtils getPutTaskId(TaskType type) {

        switch (type) {
            case PUT_DAILY_LOGIN:
                taskId = LYDateUtils.getToday() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case PUT_DAILY_REWARDVIDEO:
                taskId = "daily_watch_video_" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case PUT_ACHIEVEMENT_REWARDVIDEO:
                taskId = "achievement_watch_video_" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case PUT_LOOP_REWARDVIDEO:
                taskId = "loop_watch_video_" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case DAILY_CLEAR4:
                taskId = "task_daily_four_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case DAILY_LOTTERY:
                taskId = "task_daily_luck_draw" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case ACHIEVEMENT_CLEAR4:
                taskId = "task_achievement_four_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case ACHIEVEMENT_CLEAR5:
                taskId = "task_achievement_five_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case ACHIEVEMENT_CLEAR6:
                taskId = "task_achievement_six_clear" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case ACHIEVEMENT_LOTTERY:
                taskId = "task_achievement_luck_draw" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case ACHIEVEMENT_LEVEL:
                taskId = "task_achievement_level" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case TASK_DAILY_SYNTHESIS_NUMBER:
                taskId = "task_daily_synthesis_number" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            case TASK_ACHIEVEMENT_SYNTHESIS_NUMBER:
                taskId = "task_achievement_synthesis_number" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
                break;
            default:
                break;
        }

        return this;

    }

    /**
     * Selects the task record: codes 2001 to 2010 come from getOtherTaskMap, 3001 to 3011 from
     * getSecondaryTaskMap, and 4001 from getLoopTaskCountHashMap. If a map has no entry for the
     * key and returns null, commintTask later does nothing.
     */
    public LYTaskCommitUtils getTaskInfo(TaskType type) {

        switch (type) {
            // The PUT_ cases select nothing and keep whatever taskInfo was set before.
            case PUT_DAILY_LOGIN:
                break;
            case PUT_DAILY_REWARDVIDEO:
                break;
            case PUT_ACHIEVEMENT_REWARDVIDEO:
                break;
            case PUT_LOOP_REWARDVIDEO:
                break;
            case DAILY_CLEAR4:
                taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(2003);
                break;
            case DAILY_LOTTERY:
                taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(2004);
                break;
            case ACHIEVEMENT_CLEAR4:
                taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(3002);
                break;
            case ACHIEVEMENT_CLEAR5:
                taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(3003);
                break;
            case ACHIEVEMENT_CLEAR6:
                taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(3004);
                break;
            case ACHIEVEMENT_LOTTERY:
                taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(3005);
                break;
            case ACHIEVEMENT_LEVEL:
                taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(3006);
                break;
            case TASK_ACHIEVEMENT_SYNTHESIS_NUMBER:
                taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(3011);
                break;
            case TASK_DAILY_SYNTHESIS_NUMBER:
                taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(2010);
                break;
            case GET_DAILY_REWARDVIDEO:
                taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(2001);
                break;
            case GET_ACHIEVEMENT_REWARDVIDEO:
                taskInfo = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(3001);
                break;
            case GET_DAILY_LOGIN:
                taskInfo = LYGameTaskManager.getInstance().getOtherTaskMap().get(2002);
                break;
            case GET_LOOP_REWARDVIDEO:
                taskInfo = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(4001);
            default:
                break;
        }

        return this;

    }

    public LYTaskCommitUtils setListener(OnTaskCommitListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * getTaskInfo must run first; with no task record selected, the method returns without
     * submitting.
     */
    public void commintTask(final Context context) {
        if (taskInfo == null) {
            return;
        }
        // A task whose count equals its max is not submitted again.
        if (taskInfo.count == taskInfo.max) {
            return;
        }

        // Submits the record's task_type with the current taskId; neither the success nor the
        // error result is passed to the listener.
        new LYTaskUtils(context).commitAchievementTask(taskInfo.task_type, taskId, new LYTaskUtils.AchievementCallback() {
            @Override
            public void onAchievementSucceed(int taskType, int count) {


            }

            @Override
            public void onAchievementError(int code, String error) {

            }
        });
    }

    /**
     * Sets taskId from the code, then claims the daily reward for that same code. On success the
     * new count goes to the listener; on error the message is shown as a toast.
     */
    public void commitTaskByCode(final Context context, int code) {
        setTaskIdByCode(code);
        new LYTaskUtils(context).claimDailyTaskReward(code, taskId, new LYTaskUtils.DailyRewardCallback() {
            @Override
            public void onDailyRewardSucceed(int taskType, int count) {
                if (listener != null) {
                    listener.onCountChanged(count);
                }
            }

            @Override
            public void onDailyRewardError(int code, String error) {
                LYToastUtils.show(context, error);
            }
        });
    }

    /**
     * Same submission as commintTask, but the result goes to the caller's callback, and there is
     * no check of count against max.
     */
    public void commitTaskWithListener(final Context context, final LYTaskUtils.AchievementCallback callback) {
        if (taskInfo == null) {
            return;
        }
        new LYTaskUtils(context).commitAchievementTask(taskInfo.task_type, taskId, callback);

    }

    public interface OnTaskCommitListener {

        public void onCountChanged(int count);
    }

    /**
     * PUT_ values choose an id in getPutTaskId, GET_ values choose a record in getTaskInfo, and
     * the remaining values are handled by both.
     */
    public enum TaskType {
        PUT_DAILY_LOGIN,
        PUT_DAILY_REWARDVIDEO,
        GET_DAILY_REWARDVIDEO,
        PUT_ACHIEVEMENT_REWARDVIDEO,
        GET_ACHIEVEMENT_REWARDVIDEO,
        PUT_LOOP_REWARDVIDEO,
        GET_LOOP_REWARDVIDEO,
        GET_DAILY_LOGIN,
        ACHIEVEMENT_CLEAR4,//成就消除四次
        DAILY_CLEAR4,//每日消除四次
        ACHIEVEMENT_CLEAR5,//成就任务获得消除五次
        ACHIEVEMENT_CLEAR6,//消除六次
        ACHIEVEMENT_LOTTERY,//成就任务抽奖
        DAILY_LOTTERY,//每日抽奖
        ACHIEVEMENT_LEVEL,//玩家等级
        TASK_DAILY_SYNTHESIS_NUMBER,//每日合成数字
        TASK_ACHIEVEMENT_SYNTHESIS_NUMBER//成就合成数字
    }
}
