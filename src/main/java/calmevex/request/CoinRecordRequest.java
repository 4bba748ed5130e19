/*
 * Requests one page of the user's points records and reads the reply as a CoinItemListResponse.
 * fillParams puts the token, page and size into the map and joins all non-empty entries in sorted
 * key order with "&". It appends "&key=" and the sign key, then stores the value from
 * StringUtils.logAndPutSign under "app_id" before the base class runs.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.response.CoinItemListResponse;

/**
 * 积分记录请求接口.
 *
 */

public class CoinRecordRequest extends LYBaseRequest<CoinItemListResponse> {

    public String token;
    /**
     * Sent as text. An unset int becomes "0", which is not empty, so page and size are part of the
     * joined string.
     */
    public int page;
    public int size;
    public Context context;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/coin-record";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // Example: page 2, size 20 and token "t1" give "page=2&size=20&token=t1" in sorted order.
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));

        // 按 key 排序拼接非空参数，生成待签名串
        List<String> keyList = StringUtils.sortedList(params.keySet());
        String signStr = "";
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
            // Only the token can drop out here, when it is null or empty.
            if (!TextUtils.isEmpty(value)) {
                if (signStr.length() == 0) {
                    signStr = StringUtils.concat4(signStr, key, "=", value);
                } else {
                    signStr = StringUtils.concat5(signStr, "&", key, "=", value);
                }
            }
        }

        // Example result: "page=2&size=20&token=t1&key=" followed by the sign key.
        String sign = StringUtils.newBuilderWith(signStr, "&key=").append(getSignKey()).toString();
        // The app_id entry is set after the joined string is built, so it never feeds into it.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));

        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<CoinItemListResponse> getResponseType() {
        return CoinItemListResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public CoinRecordRequest(Context context) {
        TAG = "CoinRecordRequest";
        this.context = context;
    }

    /**
     * Copies page, size and token, so the same page can be requested again.
     */
    public CoinRecordRequest(Context context, CoinRecordRequest request) {
        TAG = "CoinRecordRequest";
        this.context = context;
        this.page = request.page;
        this.size = request.size;
        this.token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends CoinRecordRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
