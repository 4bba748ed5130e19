/*
 * Fetches the game sign-in task list and reads the reply as a SignTaskGroupResponse. It holds no
 * token of its own. fillParams reads the token from the user info of the LYGameTaskManager
 * singleton, along with the channel and app id, so a user must be set there before the request is
 * filled.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.SignTaskGroupResponse;

/**
 * 游戏签到任务列表接口.
 *
 */

public class GameSignTaskListRequest extends LYBaseRequest<SignTaskGroupResponse> {

    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/game-sign-list";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        // getUserInfo() must return non-null here, or dereferencing token throws.
        params.put("token", LYGameTaskManager.getInstance().getUserInfo().token);
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        // The same per-app key as the sibling requests, built from the context and app id.
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }


    @Override
    public Class<SignTaskGroupResponse> getResponseType() {
        return SignTaskGroupResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public GameSignTaskListRequest(Context context) {
        TAG = "LYGameSignTaskListRequest";
        this.context = context;
    }

    /**
     * The other request has no fields to carry over, so only the context is taken.
     */
    public GameSignTaskListRequest(Context context, GameSignTaskListRequest request) {
        TAG = "LYGameSignTaskListRequest";
        this.context = context;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends GameSignTaskListRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The result is a plain GameSignTaskListRequest sharing this context.
         */
        public GameSignTaskListRequest copy() {
            return new GameSignTaskListRequest(this.context, this);
        }
    }
}
