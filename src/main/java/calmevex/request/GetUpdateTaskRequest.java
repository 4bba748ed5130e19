/*
 * Describes a request for task updates, answered with an UpdateTaskResponse. fillParams adds
 * token, channel and app_id, the last two read from the LYGameTaskManager singleton, and hands the
 * map to the base class without building a signature here. The Builder only sets the context; the
 * token goes on its public field.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.UpdateTaskResponse;

/**
 * 功能：	获取更新任务
 */
public class GetUpdateTaskRequest extends LYBaseRequest<UpdateTaskResponse> {
    public Context context;
    public String token;

    @Override
    public Class<UpdateTaskResponse> getResponseType() {
        return UpdateTaskResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "http://sdk.rewardtasks.example/ad-sdk/get-update-task";
    }

    @Override
    public void fillParams(HashMap<String, String> map) {
        // A null token is put as is. channel and app_id reflect the manager's state at the moment
        // of the call.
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
     * Copies only the token into a new request built by the one-argument constructor, which also
     * sets TAG.
     */
    public GetUpdateTaskRequest(Context context, GetUpdateTaskRequest request) {
        this(context);
        this.token = request.token;
    }

    public GetUpdateTaskRequest(Context context) {
        TAG = "LYGetUpdateTaskRequest";
        this.context = context;
    }


    public static class Builder extends GetUpdateTaskRequest {
        public Builder(Context context) {
            super(context);
            this.context = context;
        }
    }
}
