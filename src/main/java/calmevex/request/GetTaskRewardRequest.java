/*
 * Describes a claim for a task reward, answered with a TaskProgressResponse. fillParams puts
 * token, task_id, task_type and an optional coin, then hashes the signed string with LYMd5 and
 * stores the hash as sign. Only after that does it add task_count, channel and app_id and let the
 * base class run. The Builder's setters fill its own fields, and build copies them into a new
 * request.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.TaskProgressResponse;

/**
 * 功能：	 获取任务奖励
 */
public class GetTaskRewardRequest extends LYBaseRequest<TaskProgressResponse> {
    public Context context;
    public String taskId;   // 任务id
    public int taskType;// 任务类型
    public int coin;
    public String token;
    /**
     * Sent as task_count only when above zero, and never included in the signature.
     */
    public int taskCount;

    @Override
    public Class<TaskProgressResponse> getResponseType() {
        return TaskProgressResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "http://sdk.rewardtasks.example/ad-sdk/get-task-reward";
    }

    @Override
    public void fillParams(HashMap<String, String> map) {
        map.put("token", token);
        map.put("task_id", taskId);
        // task_type is always present, so its default 0 is sent and signed as "0".
        map.put("task_type", String.valueOf(taskType));
        // A coin of 0 or below is left out of the map entirely rather than sent as "0", so it
        // never enters the signature.
        if (coin > 0) {
            map.put("coin", String.valueOf(coin));
        }
        String sign = "";
        // Sign string: sorted non-empty parameters joined as key=value pairs
        List<String> keys = StringUtils.sortedList(map.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, map, key);
            if (!TextUtils.isEmpty(value)) {
                if (sign.length() == 0) {
                    sign = StringUtils.concat4(sign, key, "=", value);
                } else {
                    sign = StringUtils.concat5(sign, "&", key, "=", value);
                }
            }
        }
        // Logged before the key is appended, so the key does not appear in this log line.
        LYLog.v(TAG, "params: " + sign);
        sign = StringUtils.newBuilderWith(sign, "&key=")
                .append(getSignKey())
                .toString();
        // The MD5 covers the whole string with the key included. Any change to which entries are
        // put before the loop changes this hash.
        map.put("sign", LYMd5.md5(sign));

        // Everything put from here on is sent but not signed, so moving these lines above the loop
        // would change the signature.
        if (taskCount > 0) {
            map.put("task_count", String.valueOf(taskCount));
        }
        map.put("channel", LYGameTaskManager.getInstance().getChannel());
        map.put("app_id", LYGameTaskManager.getInstance().getAppId());
        super.fillParams(map);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Copies all five request fields, coin included, into a new request.
     */
    public GetTaskRewardRequest(Context context, GetTaskRewardRequest request) {
        this(context);
        this.taskId = request.taskId;
        this.taskType = request.taskType;
        this.coin = request.coin;
        this.token = request.token;
        this.taskCount = request.taskCount;
    }

    public GetTaskRewardRequest(Context context) {
        TAG = "LYGetTaskRewardRequest";
        this.context = context;
    }


    public static class Builder extends GetTaskRewardRequest {

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        public GetTaskRewardRequest build() {
            return new GetTaskRewardRequest(context, this);
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setTaskType(int taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder setTaskCount(int taskCount) {
            this.taskCount = taskCount;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }
    }

}
