/*
 * Describes a request for the game withdrawals list, answered with a GameAmountListResponse. The
 * caller sets token on the public field. fillParams puts the token in the map, builds a signature
 * string from the map's non-empty entries plus the key from getSignKey, and passes it to
 * StringUtils before the base class finishes the map. The Builder is itself a request and adds no
 * setters.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.GameAmountListResponse;

public class GameWithdrawalsListRequest extends LYBaseRequest<GameAmountListResponse> {
    /**
     * Used only by getSignKey; set by each constructor.
     */
    public Context context;

    public String token;

    @Override
    public Class<GameAmountListResponse> getResponseType() {
        return GameAmountListResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "http://sdk.rewardtasks.example/ad-sdk/game-withdrawals-list";
    }

    @Override
    public void fillParams(HashMap<String, String> map) {
        // A null token is still put, but the isEmpty check below leaves it out of the signed
        // string.
        map.put("token", token);
        String sign = "";
        // Sign string: sorted non-empty parameters joined as key=value pairs
        List<String> keys = StringUtils.sortedList(map.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, map, key);
            if (!TextUtils.isEmpty(value)) {
                // Only the first kept pair has no leading ampersand, so with token "abc" alone the
                // string becomes "token=abc".
                if (sign.length() == 0) {
                    sign = StringUtils.concat4(sign, key, "=", value);
                } else {
                    sign = StringUtils.concat5(sign, "&", key, "=", value);
                }
            }
        }
        // The sign key comes last, after every kept pair.
        sign = StringUtils.newBuilderWith(sign, "&key=")
                .append(getSignKey())
                .toString();
        // The finished string, the map and the names "sign" and "channel" go to
        // StringUtils.logAndPutSign, and its return value is stored under app_id. Anything put in
        // the map after this line is outside the signed string.
        map.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, map, "sign", "channel"));
        super.fillParams(map);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    public GameWithdrawalsListRequest(Context context, GameWithdrawalsListRequest request) {
        this(context);
        this.token = request.token;
    }

    public GameWithdrawalsListRequest(Context context) {
        TAG = "LYGameWithdrawalsListRequest";
        this.context = context;
    }

    public static class Builder extends GameWithdrawalsListRequest {

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

    }
}
