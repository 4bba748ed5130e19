/*
 * Describes a request for the sign-in task list, answered with a SignDayListResponse. It holds no
 * token of its own. fillParams reads the token from the manager's user info, and channel and
 * app_id from the LYGameTaskManager singleton, at call time. It then defers to the base class
 * without signing here.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.SignDayListResponse;

/**
 * 功能：	签到任务列表
 */
public class SignTaskListRequest extends LYBaseRequest<SignDayListResponse> {
    public Context context;

    @Override
    public Class<SignDayListResponse> getResponseType() {
        return SignDayListResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "http://sdk.rewardtasks.example/ad-sdk/sign-task-list";
    }

    @Override
    public void fillParams(HashMap<String, String> map) {
        // The token is whatever the manager's user info holds when the map is filled, not when the
        // request was built.
        map.put("token", LYGameTaskManager.getInstance().getUserInfo().token);
        map.put("channel", LYGameTaskManager.getInstance().getChannel());
        map.put("app_id", LYGameTaskManager.getInstance().getAppId());
        super.fillParams(map);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Nothing but the context is copied, since the request keeps no other state.
     */
    public SignTaskListRequest(Context context, SignTaskListRequest request) {
        this(context);
    }

    public SignTaskListRequest(Context context) {
        TAG = "SignTaskListRequest";
        this.context = context;
    }

    public static class Builder extends SignTaskListRequest {

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Returns a new request on the same context.
         */
        public SignTaskListRequest build() {
            return new SignTaskListRequest(context, this);
        }
    }
}
