/*
 * Binds a WeChat account to the user behind token and reads the reply as a MessageResponse.
 * fillParams first puts the token, open id, union id, user name and avatar into the map. It then
 * joins all non-empty entries in sorted key order, appends "&key=" and the sign key, and passes
 * the result with the map to StringUtils.logAndPutSign. The value that call returns is stored
 * under "app_id" before the base class runs.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.MessageResponse;

/**
 * 微信绑定请求接口.
 *
 */
public class BindWechatRequest extends LYBaseRequest<MessageResponse> {

    public String token;                    // 用户登录凭证
    public String openId;                   // 微信用户唯一ID
    /**
     * May be null or empty. Such a value is still put into the map but is skipped when the joined
     * string is built.
     */
    public String unionId;
    public String userName;
    public String avatar;
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/wechat-bind";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        params.put("open_id", openId);
        params.put("union_id", unionId);
        params.put("user_name", userName);
        // All five keys are added before the keys are sorted, so each non-empty one is part of the
        // joined string.
        params.put("avatar", avatar);

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // An unset field drops out. With only token "t1" and openId "o1" set, the string is
            // "open_id=o1&token=t1".
            if (!TextUtils.isEmpty(value)) {
                if (signStr.length() == 0) {
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // The sign key is appended once, after every pair.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        // The app_id entry is written after the joined string is finished, so its value is not
        // part of it.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));

        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<MessageResponse> getResponseType() {
        return MessageResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public BindWechatRequest(Context context) {
        TAG = "BindWechatRequest";
        this.context = context;
    }

    /**
     * Copies all five binding fields, so the same binding can be sent again under a new context.
     */
    public BindWechatRequest(Context context, BindWechatRequest request) {
        TAG = "BindWechatRequest";

        this.context = context;
        this.token = request.token;
        this.openId = request.openId;
        this.unionId = request.unionId;
        this.userName = request.userName;
        this.avatar = request.avatar;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends BindWechatRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
