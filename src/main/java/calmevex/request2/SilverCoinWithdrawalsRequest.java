/*
 * Builds the signed request for a silver-coin withdrawal. Callers set token and withdrawalsId
 * first. fillParams then adds both fields, signs the sorted non-empty parameters with the app's
 * sign key, and adds the app version before passing the map to the base class. The reply is parsed
 * as a SilverCoinWithdrawalsResponse.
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

public class SilverCoinWithdrawalsRequest extends LYBaseRequest<SilverCoinWithdrawalsResponse> {
    public Context context;

    public int withdrawalsId;

    public String token;

    /**
     * Copies only withdrawalsId and token from the other request; the given context replaces the
     * source's context.
     */
    public SilverCoinWithdrawalsRequest(Context context, SilverCoinWithdrawalsRequest request) {
        TAG = "LYSilverCoinWithdrawalsRequest";
        this.context = context;
        this.withdrawalsId = request.withdrawalsId;
        this.token = request.token;
    }

    public SilverCoinWithdrawalsRequest(Context context) {
        TAG = "LYSilverCoinWithdrawalsRequest";
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", this.token);
        params.put("withdrawals_id", String.valueOf(this.withdrawalsId));
        // Keys are sorted over the whole map, so entries already in params before this call are
        // signed too, not just the two added above.
        List<String> keys = StringUtils.sortedList(params.keySet());
        String paramString = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, this.TAG, params, key);
            // Empty values are left out of the signed string but stay in the map. Example: token
            // "abc" and withdrawals_id 5 give "token=abc&withdrawals_id=5" before the key is
            // appended.
            if (!TextUtils.isEmpty(value))
                if (paramString.length() == 0) {
                    paramString = paramString + key + "=" + value;
                } else {
                    paramString = paramString + "&" + key + "=" + value;
                }
        }
        // the sorted non-empty params followed by the sign key
        paramString = paramString + "&key=" + getSignKey();
        params.put("app_id", StringUtils.logAndPutSign("params: ", paramString, this.TAG, paramString, params, "sign", "channel"));
        try {
            // version_code is added after signing, so it is not part of the signed string; if the
            // lookup fails it is simply skipped.
            int version_code = LYPackageUtils.getAppVersion(this.context, this.context.getPackageName());
            params.put("version_code", String.valueOf(version_code));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.fillParams(params);
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example/ad-sdk/silver-coin-withdrawals";
    }

    @Override
    public Class<SilverCoinWithdrawalsResponse> getResponseType() {
        return SilverCoinWithdrawalsResponse.class;
    }

    @Override
    public String getSignKey() {
        // Derived from the context and the app id held by the shared LYGameTaskManager.
        return StringUtils.getLowerSignKey(this.context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Adds no behaviour: it only calls the context constructor, leaving withdrawalsId 0 and token
     * null until the caller sets them.
     */
    public static class DefaultRequest extends SilverCoinWithdrawalsRequest {
        public DefaultRequest(Context context) {
            super(context);
            this.context = context;
        }
    }
}
