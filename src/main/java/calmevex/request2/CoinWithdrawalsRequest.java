/*
 * Request that asks for one coin withdrawal by its list id, parsed as a CoinWithdrawalsResponse.
 * The token and id go into the map, every non-empty parameter is joined in sorted key order with
 * "&key=" and the sign key appended, and the signing helper's result is stored under app_id. The
 * app version code is added after signing, and the base class completes the map.
 */
package calmevex.request2;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;

public class CoinWithdrawalsRequest extends LYBaseRequest<CoinWithdrawalsResponse> {

    public int withdrawalsId;//提现列表ID
    public String token;
    public Context context;

    public CoinWithdrawalsRequest(Context context) {
        TAG = "LYCoinWithdrawalsRequest";
        this.context = context;
    }

    /**
     * Copies the id and token; the context is the one passed in.
     */
    public CoinWithdrawalsRequest(Context context, CoinWithdrawalsRequest fromRequest) {
        TAG = "LYCoinWithdrawalsRequest";
        this.context = context;
        this.withdrawalsId = fromRequest.withdrawalsId;
        this.token = fromRequest.token;
    }

    @Override
    public String getUrl() {
        return "https://sdk.tasks.example/ad-sdk/coin-withdrawals";
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // An unset id is sent as "0".
        params.put("withdrawals_id", String.valueOf(withdrawalsId));
        // E.g. token "abc" and withdrawals_id 7 sort to "token=abc&withdrawals_id=7" before the
        // key suffix.
        List<String> tree = StringUtils.sortedList(params.keySet());
        String paramsStr = "";
        for (int i = 0; i < tree.size(); i++) {
            String key = tree.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // Null or empty values stay out of the signed string only.
            if (!TextUtils.isEmpty(value)) {
                if (paramsStr.length() == 0) {
                    paramsStr = StringUtils.concat4(paramsStr, key, "=", value);
                } else {
                    paramsStr = StringUtils.concat5(paramsStr, "&", key, "=", value);
                }
            }
        }
        paramsStr = StringUtils.newBuilderWith(paramsStr, "&key=").append(getSignKey()).toString();
        String sign = StringUtils.logAndPutSign("params: ", paramsStr, TAG, paramsStr, params, "sign", "channel");
        params.put("app_id", sign);
        // Added after signing, so version_code is outside the signature; if the version lookup
        // throws, the parameter is omitted.
        try {
            params.put("version_code", String.valueOf(LYPackageUtils.getAppVersion(context, context.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.fillParams(params);
    }

    @Override
    public Class<CoinWithdrawalsResponse> getResponseType() {
        return CoinWithdrawalsResponse.class;
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Same behaviour as the parent; only the constructor is declared.
     */
    public static class CoinWithdrawalsDefault extends CoinWithdrawalsRequest {

        public CoinWithdrawalsDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
