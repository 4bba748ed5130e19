/*
 * Request for the achievement sign-in list, parsed as an AchievementSignListResponse. It adds the
 * token, builds a signed string from every non-empty parameter in sorted key order, appends the
 * sign key, and stores the signing helper's result under app_id before the base class completes
 * the map. The sign key comes from StringUtils, using the context and the manager's app id.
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

public class AchievementSignListRequest extends LYBaseRequest<AchievementSignListResponse> {

    public String token;
    public Context context;

    public AchievementSignListRequest(Context context) {
        // TAG is passed to the logging helpers called from fillParams.
        TAG = "LYAchievementSignListRequest";
        this.context = context;
    }

    /**
     * Only the token is copied from the source request; the context is the new one passed in.
     */
    public AchievementSignListRequest(Context context, AchievementSignListRequest fromRequest) {
        TAG = "LYAchievementSignListRequest";
        this.context = context;
        this.token = fromRequest.token;
    }

    @Override
    public String getUrl() {
        return "https://sdk.tasks.example/ad-sdk/achievement-sign-list";
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // Sorting the keys makes the signed string independent of map order, and it includes any
        // keys the caller put in the map beforehand.
        List<String> tree = StringUtils.sortedList(params.keySet());
        String paramsStr = "";
        for (int i = 0; i < tree.size(); i++) {
            String key = tree.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // Null or empty values are left out of the string but stay in the map; e.g. token
            // "abc" as the only key gives "token=abc".
            if (!TextUtils.isEmpty(value)) {
                if (paramsStr.length() == 0) {
                    paramsStr = StringUtils.concat4(paramsStr, key, "=", value);
                } else {
                    paramsStr = StringUtils.concat5(paramsStr, "&", key, "=", value);
                }
            }
        }
        // With the example above, the string becomes "token=abc&key=" followed by the sign key.
        paramsStr = StringUtils.newBuilderWith(paramsStr, "&key=").append(getSignKey()).toString();
        // The full string, including the key suffix, goes to the helper, which also receives the
        // map and the "sign" and "channel" names.
        String sign = StringUtils.logAndPutSign("params: ", paramsStr, TAG, paramsStr, params, "sign", "channel");
        params.put("app_id", sign);
        // The base class runs last, after the signed value is already in the map.
        super.fillParams(params);
    }

    @Override
    public Class<AchievementSignListResponse> getResponseType() {
        return AchievementSignListResponse.class;
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Adds nothing but the one-argument constructor; reassigning context repeats what super
     * already did.
     */
    public static class AchievementSignListDefault extends AchievementSignListRequest {

        public AchievementSignListDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
