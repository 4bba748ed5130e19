package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.TokenResponse;

/**
 * 微信登录接口. Without WeChat fields it signs up a guest; the reply carries the login token.
 *
 */
public class WechatLoginRequest extends LYBaseRequest<TokenResponse> {

    public Context context;
    public String avatar;
    public String name;
    public String openId;
    public String unionId;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/wechat-login";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("open_id", openId);
        params.put("union_id", unionId);
        params.put("user_name", name);
        params.put("avatar", avatar);
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<TokenResponse> getResponseType() {
        return TokenResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public WechatLoginRequest(Context context) {
        TAG = "LYWechatLoginRequest";
        this.context = context;
    }

    /**
     * Copies the WeChat fields from the builder and takes the new Context.
     */
    public WechatLoginRequest(Context context, WechatLoginRequest request) {
        this(context);
        this.avatar = request.avatar;
        this.name = request.name;
        this.openId = request.openId;
        this.unionId = request.unionId;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Builder
    //---------------------------------------------------------------------------------------------
    public static class Builder extends WechatLoginRequest {
        public Builder(Context context) {
            super(context);
        }

        public WechatLoginRequest build() {
            return new WechatLoginRequest(context, this);
        }
    }
}
