/*
 * Fetches VIP task information for the user behind token and reads the reply as a VipTaskResponse.
 * It puts the token, channel and app id into the map and leaves the rest of parameter handling to
 * the base class, which uses the context-based key from getSignKey.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.VipTaskResponse;

/**
 * vip会员信息 接口.
 *
 */
public class VipTaskInfoRequest extends LYBaseRequest<VipTaskResponse> {

    public String token;
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/get-vip-task";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // Channel and app id are read from the shared manager when the request is filled, so
        // changes there before sending are picked up.
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        // Needs a non-null context, since the key is derived from it and the app id.
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }


    @Override
    public Class<VipTaskResponse> getResponseType() {
        return VipTaskResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public VipTaskInfoRequest(Context context) {
        TAG = "LYVipTaskInfoRequest";
        this.context = context;
    }

    /**
     * Copies the token only, with the caller's context.
     */
    public VipTaskInfoRequest(Context context, VipTaskInfoRequest request) {
        TAG = "LYVipTaskInfoRequest";
        this.context = context;
        token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends VipTaskInfoRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
