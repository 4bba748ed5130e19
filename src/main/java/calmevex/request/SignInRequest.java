/*
 * Describes a daily sign-in, answered with a CoinResponse2. fillParams puts the token, signs the
 * map's non-empty entries with the key from getSignKey, and hands the string to
 * StringUtils.logAndPutSign. It stores that call's result under app_id, then adds version_code
 * outside the signature. The Builder sets the token through token(), and build copies it into a
 * new request.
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
import calmevex.response.CoinResponse2;

/**
 * 功能：	签到
 */
public class SignInRequest extends LYBaseRequest<CoinResponse2> {
    public Context context;
    public String token;

    @Override
    public Class<CoinResponse2> getResponseType() {
        return CoinResponse2.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "http://sdk.rewardtasks.example/ad-sdk/sign-in";
    }

    @Override
    public void fillParams(HashMap<String, String> map) {
        // Only the token is added before signing, so with token "abc" and an otherwise empty map
        // the signed pairs are just "token=abc".
        map.put("token", token);

        String sign = "";
        // Sign string: sorted non-empty parameters joined as key=value pairs
        List<String> keys = StringUtils.sortedList(map.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, map, key);
            if (!TextUtils.isEmpty(value)) {
                if (sign.length() == 0) {
                    // The first kept pair opens the string; every later pair is prefixed with an
                    // ampersand by concat5.
                    sign = StringUtils.concat4(sign, key, "=", value);
                } else {
                    sign = StringUtils.concat5(sign, "&", key, "=", value);
                }
            }
        }
        sign = StringUtils.newBuilderWith(sign, "&key=")
                .append(getSignKey())
                .toString();
        map.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, map, "sign", "channel"));

        // Added after signing, so the app version is never in the signed string. If reading it
        // throws, the trace is printed and the request is sent without version_code.
        try {
            map.put("version_code", String.valueOf(LYPackageUtils.getAppVersion(context, context.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.fillParams(map);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Copies only the token; build relies on this to separate the new request from the Builder.
     */
    public SignInRequest(Context context, SignInRequest request) {
        this(context);
        this.token = request.token;
    }

    public SignInRequest(Context context) {
        TAG = "SignInRequest";
        this.context = context;
    }


    public static class Builder extends SignInRequest {

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Returns the Builder so calls can be chained before build.
         */
        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public SignInRequest build() {
            return new SignInRequest(context, this);
        }
    }
}
