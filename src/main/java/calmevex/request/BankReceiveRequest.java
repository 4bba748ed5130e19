/*
 * Claims points-bank points for the user behind token and reads the reply as a CoinResponse.
 * fillParams joins every non-empty map entry, in sorted key order, into one string and appends
 * "&key=" with the sign key. It then stores the result of StringUtils.logAndPutSign under
 * "app_id", and the base class completes the map.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.CoinResponse;

/**
 * 领取积分银行积分.
 *
 */
public class BankReceiveRequest extends LYBaseRequest<CoinResponse> {

    public String token;

    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/game-bank-receive";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        // This is the only entry the class adds. Anything else in the joined string must already
        // be in the map passed in.
        params.put("token", token);

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // A null or empty token leaves the token key out of the joined string entirely.
            if (!TextUtils.isEmpty(value)) {
                if (signStr.length() == 0) {
                    // Example: with entries b="2" and a="1", the loop yields "a=1" and then
                    // "a=1&b=2".
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // The key part goes after all pairs: "a=1&b=2&key=" plus the sign key.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        // Written after the loop, so the app_id value set here never enters the joined string.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));

        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }


    @Override
    public Class<CoinResponse> getResponseType() {
        return CoinResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public BankReceiveRequest(Context context) {
        TAG = "LYBankReceiveRequest";
        this.context = context;
    }

    /**
     * Copies the token only, with the caller's context.
     */
    public BankReceiveRequest(Context context, BankReceiveRequest request) {
        TAG = "LYBankReceiveRequest";
        this.context = context;
        token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends BankReceiveRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
