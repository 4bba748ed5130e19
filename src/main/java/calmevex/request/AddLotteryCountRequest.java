/*
 * Asks the server to add to the lottery count for the user behind token, and reads the reply as a
 * CountResponse. fillParams puts the token into the map and joins every non-empty entry, in key
 * order, as key=value pairs. It then appends "&key=" and the sign key, and passes that string with
 * the map to StringUtils.logAndPutSign. The base class fills its part last.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.CountResponse;

/**
 * 抽奖次数增加接口.
 *
 */

public class AddLotteryCountRequest extends LYBaseRequest<CountResponse> {

    public String token;
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/lottery-count-add";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        // Put before the key list is taken, so the token is part of the joined string unless it is
        // null or empty.
        params.put("token", token);

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // A null or empty value drops the whole pair, key included.
            if (!TextUtils.isEmpty(value)) {
                // The first kept pair gets no leading "&". With only token "t1" the string is
                // "token=t1". An entry page="1" that sorts ahead of it would give
                // "page=1&token=t1".
                if (signStr.length() == 0) {
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // Example: "token=t1" becomes "token=t1&key=" followed by the value of getSignKey.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        // The value logAndPutSign returns, given the signing string, the map and the names "sign"
        // and "channel", goes under "app_id". This runs after the loop, so this entry never feeds
        // the joined string.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));

        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<CountResponse> getResponseType() {
        return CountResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public AddLotteryCountRequest(Context context) {
        // TAG is passed to the StringUtils logging helpers in fillParams.
        TAG = "AddLotteryCountRequest";
        this.context = context;
    }

    /**
     * Copies only the token. The context comes from the caller.
     */
    public AddLotteryCountRequest(Context context, AddLotteryCountRequest request) {
        TAG = "AddLotteryCountRequest";
        this.context = context;
        token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends AddLotteryCountRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
