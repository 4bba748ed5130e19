/*
 * Fetches the list of withdrawal amounts for the user behind token and reads the reply as an
 * AmountListResponse. fillParams puts the token and joins every non-empty map entry in sorted key
 * order as key=value pairs separated by "&". It appends "&key=" and the sign key, then stores the
 * value from StringUtils.logAndPutSign under "app_id" before the base class completes the map.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.AmountListResponse;

/**
 * 提现金额列表请求接口.
 *
 */

public class WithdrawalsListRequest extends LYBaseRequest<AmountListResponse> {

    public String token;
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/withdrawals-list";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        // This is the only entry the class adds. Any others in the joined string come from the map
        // passed in.
        params.put("token", token);

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // Skipping null or empty values means an unset token leaves no "token=" pair.
            if (!TextUtils.isEmpty(value)) {
                if (signStr.length() == 0) {
                    // Example: with entries token="t1" and channel="c", sorted order gives
                    // "channel=c" first and then "channel=c&token=t1".
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // The sign key follows every pair: "channel=c&token=t1&key=" plus the key.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        // Written after the loop, so the app_id value set here is not part of the joined string.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));

        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        // Derived from the context and the manager's app id, so context must be set first.
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<AmountListResponse> getResponseType() {
        return AmountListResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public WithdrawalsListRequest(Context context) {
        TAG = "WithdrawalsListRequest";
        this.context = context;
    }

    /**
     * Copies the token only; the context comes from the caller.
     */
    public WithdrawalsListRequest(Context context, WithdrawalsListRequest request) {
        TAG = "WithdrawalsListRequest";
        this.context = context;
        token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends WithdrawalsListRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
