/*
 * Request for the coin withdrawal list, parsed as a CoinWithdrawalsListResponse. It puts the token
 * into the map, joins every non-empty parameter in sorted key order, appends "&key=" plus a sign
 * key derived from the context and the manager's app id, and stores the signing helper's result
 * under app_id. The base class then completes the map.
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

public class CoinWithdrawalsListRequest extends LYBaseRequest<CoinWithdrawalsListResponse> {

    public String token;
    public Context context;

    public CoinWithdrawalsListRequest(Context context) {
        // TAG labels this request in the logging helpers used by fillParams.
        TAG = "LYCoinWithdrawalsListRequest";
        this.context = context;
    }

    /**
     * Only the token is carried over from the source request.
     */
    public CoinWithdrawalsListRequest(Context context, CoinWithdrawalsListRequest fromRequest) {
        TAG = "LYCoinWithdrawalsListRequest";
        this.context = context;
        this.token = fromRequest.token;
    }

    @Override
    public String getUrl() {
        return "https://sdk.tasks.example/ad-sdk/coin-withdrawals-list";
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // Key order, not insertion order, decides the signed string, and keys already in the map
        // are included.
        List<String> tree = StringUtils.sortedList(params.keySet());
        String paramsStr = "";
        for (int i = 0; i < tree.size(); i++) {
            String key = tree.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // E.g. a null token is skipped, leaving the string empty before the key suffix is
            // added.
            if (!TextUtils.isEmpty(value)) {
                if (paramsStr.length() == 0) {
                    paramsStr = StringUtils.concat4(paramsStr, key, "=", value);
                } else {
                    paramsStr = StringUtils.concat5(paramsStr, "&", key, "=", value);
                }
            }
        }
        // The sign key is appended last, after all parameters.
        paramsStr = StringUtils.newBuilderWith(paramsStr, "&key=").append(getSignKey()).toString();
        String sign = StringUtils.logAndPutSign("params: ", paramsStr, TAG, paramsStr, params, "sign", "channel");
        params.put("app_id", sign);
        // Called after the signature is in the map.
        super.fillParams(params);
    }

    @Override
    public Class<CoinWithdrawalsListResponse> getResponseType() {
        return CoinWithdrawalsListResponse.class;
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Adds only a constructor; the context assignment duplicates super's.
     */
    public static class CoinWithdrawalsListDefault extends CoinWithdrawalsListRequest {

        public CoinWithdrawalsListDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
