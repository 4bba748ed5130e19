/*
 * Describes a request for the active task, answered with an UpdateTaskListResponse. fillParams
 * puts the token, plus channel and app_id read from the LYGameTaskManager singleton at call time,
 * and leaves the rest to the base class. No signature is built here. The Builder sets the token
 * through setToken and is itself a sendable request.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.UpdateTaskListResponse;

/**
 * 功能：	获取活动任务
 */
public class GetActiveTaskRequest extends LYBaseRequest<UpdateTaskListResponse> {
    /**
     * Used only by getSignKey.
     */
    public Context context;
    public String token;

    @Override
    public Class<UpdateTaskListResponse> getResponseType() {
        return UpdateTaskListResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "http://sdk.rewardtasks.example/ad-sdk/get-active-task";
    }

    @Override
    public void fillParams(HashMap<String, String> map) {
        // A null token is put as null. channel and app_id are read fresh on each call, so changes
        // in the manager show up in the next request.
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
     * Copies only the token into a new request that the one-argument constructor has tagged.
     */
    public GetActiveTaskRequest(Context context, GetActiveTaskRequest request) {
        this(context);
        this.token = request.token;
    }

    public GetActiveTaskRequest(Context context) {
        TAG = "LYGetActiveTaskRequest";
        this.context = context;
    }


    public static class Builder extends GetActiveTaskRequest {

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Returns the Builder so setter calls can be chained.
         */
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }
    }
}
