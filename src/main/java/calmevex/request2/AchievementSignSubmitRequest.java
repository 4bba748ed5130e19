/*
 * Request that submits one achievement sign-in by id, parsed as a CoinSubmitResponse. The token
 * and id go into the map, every non-empty parameter is joined in sorted key order with the sign
 * key appended, and the signing helper's result is stored under app_id. The app version code is
 * added after signing, and the base class completes the map.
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

public class AchievementSignSubmitRequest extends LYBaseRequest<CoinSubmitResponse> {

    /**
     * Sent as "achievement_sign_id"; an unset field is sent as "0".
     */
    public int achievementSignId;
    public String token;
    public Context context;

    public AchievementSignSubmitRequest(Context context) {
        TAG = "LYAchievementSignSubmitRequest";
        this.context = context;
    }

    /**
     * Copies both the id and the token; the context comes from the argument.
     */
    public AchievementSignSubmitRequest(Context context, AchievementSignSubmitRequest fromRequest) {
        TAG = "LYAchievementSignSubmitRequest";
        this.context = context;
        this.achievementSignId = fromRequest.achievementSignId;
        this.token = fromRequest.token;
    }

    @Override
    public String getUrl() {
        return "https://sdk.tasks.example/ad-sdk/achievement-sign-submit";
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        params.put("achievement_sign_id", String.valueOf(achievementSignId));
        // E.g. achievement_sign_id 5 and token "abc" sort to "achievement_sign_id=5&token=abc",
        // then "&key=" and the sign key are appended.
        List<String> tree = StringUtils.sortedList(params.keySet());
        String paramsStr = "";
        for (int i = 0; i < tree.size(); i++) {
            String key = tree.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // Empty values are skipped in the signed string but remain in the map.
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
        // version_code is added after signing, so it is never part of the signed string; if the
        // lookup throws, it is left out and the request still proceeds.
        try {
            params.put("version_code", String.valueOf(LYPackageUtils.getAppVersion(context, context.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.fillParams(params);
    }

    @Override
    public Class<CoinSubmitResponse> getResponseType() {
        return CoinSubmitResponse.class;
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Only forwards the context; it behaves exactly like its parent.
     */
    public static class AchievementSignSubmitDefault extends AchievementSignSubmitRequest {

        public AchievementSignSubmitDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
