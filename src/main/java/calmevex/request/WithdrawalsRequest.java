/*
 * Submits a withdrawal for the user behind token and reads the reply as a MoneyResponse.
 * fillParams puts the token, withdrawal id and type into the map and joins the non-empty entries
 * in sorted key order. It appends "&key=" and the sign key, and stores the value from
 * StringUtils.logAndPutSign under "app_id". It then adds the app version code, and the base class
 * finishes the map.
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
import calmevex.response.MoneyResponse;

/**
 * 提现请求接口.
 */

public class WithdrawalsRequest extends LYBaseRequest<MoneyResponse> {
    public String token;                    // 用户登录凭证
    public int type;                        // 提现类型
    /**
     * An int, so it is 0 until set, and that 0 is still sent.
     */
    public int withdrawalsId;               // 提现ID
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/withdrawals";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // Both ints go out as decimal text, never empty, so they are part of the joined string
        // even when 0.
        params.put("withdrawals_id", String.valueOf(withdrawalsId));
        params.put("type", String.valueOf(type));

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // Only the token can drop out here, when it is null or empty.
            if (!TextUtils.isEmpty(value)) {
                if (signStr.length() == 0) {
                    // Example: token "t1", type 1 and withdrawalsId 5 give
                    // "token=t1&type=1&withdrawals_id=5" in sorted order.
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // The example becomes "token=t1&type=1&withdrawals_id=5&key=" plus the sign key.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        // The app_id entry is written after the joined string is finished, so its value is not
        // part of it.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));
        try {
            // Added after the joined string is built, so version_code never takes part in it. If
            // reading the version throws, the error is printed and the request is sent without
            // this key.
            params.put("version_code", String.valueOf(LYPackageUtils.getAppVersion(context, context.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<MoneyResponse> getResponseType() {
        return MoneyResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public WithdrawalsRequest(Context context) {
        TAG = "WithdrawalsRequest";
        this.context = context;
    }

    /**
     * Copies token, type and withdrawalsId, so the same withdrawal can be sent again under the
     * caller's context.
     */
    public WithdrawalsRequest(Context context, WithdrawalsRequest request) {
        TAG = "WithdrawalsRequest";
        this.context = context;
        this.withdrawalsId = request.withdrawalsId;
        this.token = request.token;
        this.type = request.type;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends WithdrawalsRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
