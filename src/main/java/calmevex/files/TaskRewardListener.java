/*
 * Handles the result of an initialization request. On success it notifies the init callback and
 * submits device info with the current user token. If task 2002 in the other-task map still has
 * count below max, it also reports that achievement signed with today's date plus the user id. On
 * a failed response or an exception, the init callback receives a code and message. User info is
 * dereferenced on success, so it must be loaded before this response arrives.
 */
package calmevex.files;

import android.content.Context;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;

import calmevex.request.SubmitDeviceRequest;
import calmevex.util.StringUtils;

/**
 * 初始化请求的回调
 */
public final class TaskRewardListener implements LYBaseRequest.RequestListener {
    public final Context context;

    public TaskRewardListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // A failed response passes the server's own result code and message to the init callback.
        if (response.isSuccess()) {
            if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                LYGameTaskManager.getInstance().getInitCallback().onSDKInit();
            }
            // 上传设备信息
            SubmitDeviceRequest.Builder builder = new SubmitDeviceRequest.Builder(context);
            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
            builder.build().request(null);
            // 以当天日期和用户id作为签名
            String tempSign = StringUtils.build(new StringBuilder().append(LYDateUtils.getToday())
                    .append(LYGameTaskManager.getInstance().getUserInfo().user_id));
            LYTaskInfo visitMap = LYGameTaskManager.getInstance().getOtherTaskMap().get(2002);
            // A missing entry, or count already at max, skips reporting. The achievement callbacks
            // are empty, so the outcome of the report is ignored.
            if (visitMap != null && visitMap.max > visitMap.count) {
                // 上报成就任务
                new LYTaskUtils(context).commitAchievementTask(visitMap.task_type, tempSign, new LYTaskUtils.AchievementCallback() {
                    @Override
                    public void onAchievementSucceed(int taskId, int count) {

                    }

                    @Override
                    public void onAchievementError(int code, String message) {

                    }
                });
            }
        } else {
            // 初始化失败
            if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                LYGameTaskManager.getInstance().getInitCallback().onError(response.getResultCode(), response.getMsg());
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // 初始化失败
        if (LYGameTaskManager.getInstance().getInitCallback() != null) {
            // Transport failures use the fixed code 500 with the exception message, which may be
            // null.
            LYGameTaskManager.getInstance().getInitCallback().onError(500, e.getMessage());
        }
    }
}
