/*
 * Submits the game sign-in for the user behind token and reads the reply as a SegmentResponse.
 * fillParams puts the token and builds a key-ordered string of the non-empty entries, ending with
 * "&key=" and the sign key. It stores the value from StringUtils.logAndPutSign under "app_id",
 * then adds the app version code before the base class runs. Default.copy gives a plain
 * GameSignInRequest with the same context and token.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.SegmentResponse;

/**
 * 游戏签到请求接口.
 */

public class GameSignInRequest extends LYBaseRequest<SegmentResponse> {
    public String token;                    // 用户登录凭证
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/game-sign-submit";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        // Must be in the map before the keys are listed, or it would not be part of the joined
        // string.
        params.put("token", token);

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // A null or empty value adds nothing, so an unset token yields an empty pair list.
            if (!TextUtils.isEmpty(value)) {
                if (signStr.length() == 0) {
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // With token "t1" alone this is "token=t1&key=" plus the sign key.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));
        // version_code is added after the joined string is built, so it is never part of it. If
        // reading the version throws, the error is printed and the request goes on without this
        // key.
        try {
            params.put("version_code", String.valueOf(LYPackageUtils.getAppVersion(context, context.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        // Reads context, so the instance must hold one before the request is filled.
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<SegmentResponse> getResponseType() {
        return SegmentResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public GameSignInRequest(Context context) {
        TAG = "LYGameSignInRequest";
        this.context = context;
    }

    public GameSignInRequest(Context context, GameSignInRequest request) {
        TAG = "LYGameSignInRequest";
        this.context = context;
        this.token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends GameSignInRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Returns a GameSignInRequest, not a Default, carrying this context and token.
         */
        public GameSignInRequest copy() {
            return new GameSignInRequest(this.context, this);
        }
    }
}
