/*
 * Describes a request for the daily task list, answered with a MainTaskResponse. fillParams adds
 * token, channel and app_id, the last two taken from the LYGameTaskManager singleton, then defers
 * to the base class without signing anything itself. The Builder adds no setters, so the token
 * goes on the public field.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.MainTaskResponse;

/**
 * 功能：	获取日常任务列表
 */
public class GetMainTaskListRequest extends LYBaseRequest<MainTaskResponse> {
    public Context context;
    public String token;

    @Override
    public Class<MainTaskResponse> getResponseType() {
        return MainTaskResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "http://sdk.rewardtasks.example/ad-sdk/get-daily-task-list";
    }

    @Override
    public void fillParams(HashMap<String, String> map) {
        // Entries the caller already put in the map stay; same-named ones are overwritten here.
        map.put("token", token);
        map.put("channel", LYGameTaskManager.getInstance().getChannel());
        map.put("app_id", LYGameTaskManager.getInstance().getAppId());
        super.fillParams(map);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Copies only the token from the given request; the context is taken from the argument.
     */
    public GetMainTaskListRequest(Context context, GetMainTaskListRequest request) {
        this(context);
        this.token = request.token;
    }

    public GetMainTaskListRequest(Context context) {
        TAG = "LYGetMainTaskListRequest";
        this.context = context;
    }


    public static class Builder extends GetMainTaskListRequest {

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

    }
}
