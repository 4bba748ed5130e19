package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.InviteInfoResponse;

/**
 * 邀请信息请求接口：用户的邀请码、邀请任务和已邀请的好友.
 *
 */

public class InviteInfoRequest extends LYBaseRequest<InviteInfoResponse> {

    public String token;
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/invite-info";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("token", token);
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<InviteInfoResponse> getResponseType() {
        return InviteInfoResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public InviteInfoRequest(Context context) {
        TAG = "InviteInfoRequest";
        this.context = context;
    }

    /**
     * Only the token is copied to the new request.
     */
    public InviteInfoRequest(Context context, InviteInfoRequest request) {
        TAG = "InviteInfoRequest";
        this.context = context;
        this.token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends InviteInfoRequest {
        public Default(Context context) {
            super(context);
        }
    }
}
