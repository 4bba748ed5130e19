/*
 * Request for the silver-coin withdrawal list, parsed as a SilverCoinWithdrawalsListResponse. It
 * puts the token into the map, joins every non-empty parameter in sorted key order, appends
 * "&key=" plus a sign key derived from the context and the manager's app id, and stores the
 * signing helper's result under app_id. The base class then completes the map.
 */
package calmevex.request2;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;

/**
 * 列表请求
 */

public class SilverCoinWithdrawalsListRequest extends LYBaseRequest<SilverCoinWithdrawalsListResponse> {

    public String token;
    public Context context;

    public SilverCoinWithdrawalsListRequest(Context context) {
        // TAG is what the logging helpers in fillParams receive.
        TAG = "LYSilverCoinWithdrawalsListRequest";
        this.context = context;
    }

    /**
     * Only the token is taken from the source request.
     */
    public SilverCoinWithdrawalsListRequest(Context context, SilverCoinWithdrawalsListRequest fromRequest) {
        TAG = "LYSilverCoinWithdrawalsListRequest";
        this.context = context;
        this.token = fromRequest.token;
    }

    @Override
    public String getUrl() {
        return "https://sdk.tasks.example/ad-sdk/silver-coin-withdrawals-list";
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // Sorting fixes the order of the signed string regardless of map insertion order.
        List<String> tree = StringUtils.sortedList(params.keySet());
        String paramsStr = "";
        for (int i = 0; i < tree.size(); i++) {
            String key = tree.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // Empty values are dropped from the string but kept in the map; e.g. token "abc" alone
            // yields "token=abc".
            if (!TextUtils.isEmpty(value)) {
                if (paramsStr.length() == 0) {
                    paramsStr = StringUtils.concat4(paramsStr, key, "=", value);
                } else {
                    paramsStr = StringUtils.concat5(paramsStr, "&", key, "=", value);
                }
            }
        }
        // The example then becomes "token=abc&key=" followed by the sign key.
        paramsStr = StringUtils.newBuilderWith(paramsStr, "&key=").append(getSignKey()).toString();
        String sign = StringUtils.logAndPutSign("params: ", paramsStr, TAG, paramsStr, params, "sign", "channel");
        params.put("app_id", sign);
        // The base class runs after the signature has been stored.
        super.fillParams(params);
    }

    @Override
    public Class<SilverCoinWithdrawalsListResponse> getResponseType() {
        return SilverCoinWithdrawalsListResponse.class;
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Adds only a constructor; the context assignment repeats super's.
     */
    public static class SilverCoinWithdrawalsListDefault extends SilverCoinWithdrawalsListRequest {

        public SilverCoinWithdrawalsListDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
