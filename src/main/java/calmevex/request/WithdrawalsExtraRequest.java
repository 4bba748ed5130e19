/*
 * Calls the extra withdrawal endpoint for the user behind token and reads the reply as a
 * SimpleResponse. fillParams puts the token and joins every non-empty entry in sorted key order,
 * ending with "&key=" and the sign key. It stores the value StringUtils.logAndPutSign returns
 * under "app_id" before the base class fills the rest. Default.copy gives a plain instance with
 * the same token.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.SimpleResponse;

/**
 * 提现额外功能请求接口.
 *
 */

public class WithdrawalsExtraRequest extends LYBaseRequest<SimpleResponse> {

    public String token;
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/withdrawals-extra";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        // Added before sorting, so a non-empty token is part of the joined string.
        params.put("token", token);

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // A null or empty value drops its whole pair, key included.
            if (!TextUtils.isEmpty(value)) {
                if (signStr.length() == 0) {
                    // The first kept pair has no leading "&", so "token=t1" rather than
                    // "&token=t1".
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // Example: "token=t1&key=" followed by the sign key.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        // The app_id entry is set after the loop, so its value never feeds into the joined string.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));

        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<SimpleResponse> getResponseType() {
        return SimpleResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public WithdrawalsExtraRequest(Context context) {
        TAG = "WithdrawalsExtraRequest";
        this.context = context;
    }

    public WithdrawalsExtraRequest(Context context, WithdrawalsExtraRequest request) {
        // TAG is passed to the StringUtils logging helpers in fillParams.
        TAG = "WithdrawalsExtraRequest";
        this.context = context;
        this.token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends WithdrawalsExtraRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Returns a WithdrawalsExtraRequest, not a Default, carrying this context and token.
         */
        public WithdrawalsExtraRequest copy() {
            return new WithdrawalsExtraRequest(this.context, this);
        }
    }
}
