/*
 * Builds the signed request for one page of withdrawal records, with replies parsed as
 * WithdrawalsListResponse. Callers set token, page and size on a Basic instance, then copy them
 * into a new request through the copying constructor. fillParams writes those three values and
 * derives a signature string from every non-empty parameter plus getSignKey. It then passes the
 * map on to the base class.
 */
package com.jalbero.tasks.web.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.response.WithdrawalsListResponse;
import calmevex.util.StringUtils;

public class LYWithdrawalsRecordRequest extends LYBaseRequest<calmevex.response.WithdrawalsListResponse> {
    public Context mContext;

    public static class Basic extends LYWithdrawalsRecordRequest {

        /**
         * super(context) already sets TAG and mContext, so Basic adds nothing but a separate type
         * that callers fill with fields before copying.
         */
        public Basic(Context context) {
            super(context);
            mContext = context;
        }
    }

    public LYWithdrawalsRecordRequest(Context context) {
        super();
        TAG = "WithdrawalsRecordRequest";
        mContext = context;
    }

    @Override
    public String getUrl() {
        return "https://sdk.adtasks.example/ad-sdk/withdrawals-record";
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public Class<calmevex.response.WithdrawalsListResponse> getResponseType() {
        return calmevex.response.WithdrawalsListResponse.class;
    }

    public int page;
    public int size;
    public String token;

    @Override
    public void fillParams(HashMap<String,String> params) {
        // page and size go in as decimal text, so a page of 0 becomes "0" and is kept by the empty
        // check below; a null or empty token is left out of the signature.
        params.put("token", token);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // Non-empty params in sorted key order, joined as key=value&..., then the sign key appended
        List<String> list = StringUtils.sortedList(params.keySet());
        String sign ="";
        for (int i=0;i<list.size();i++)
        {
            String key = list.get(i);
            String val = (String) StringUtils.logAndGet("key: ",key,TAG,params,key);
            if (!TextUtils.isEmpty(val))
            {
                // If the keys order as page, size, token with values 1, 10 and abc, the loop
                // yields page=1&size=10&token=abc; only the first pair has no leading ampersand.
                if (sign.length()==0) sign = StringUtils.concat4(sign,key,"=",val);
                else sign = StringUtils.concat5(sign,"&",key,"=",val);
            }
        }
        // Continuing the example, the string becomes page=1&size=10&token=abc&key= followed by the
        // sign key.
        sign = StringUtils.newBuilderWith(sign,"&key=").append(getSignKey()).toString();
        // The helper receives the signature string, the params map and the names sign and channel;
        // whatever it returns is stored under app_id.
        params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));

        // The base fill runs last, after this class's keys and the derived value are already in
        // the map.
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(mContext, com.jalbero.tasks.LYGameTaskManager.getInstance().getAppId());
    }

    /**
     * Copies only page, size and token; the context comes from the argument, not from the source
     * request.
     */
    public LYWithdrawalsRecordRequest(Context context, LYWithdrawalsRecordRequest lyWithdrawalsRecordRequest) {
        super();
        TAG = "WithdrawalsRecordRequest";
        mContext = context;
        page = lyWithdrawalsRecordRequest.page;
        size = lyWithdrawalsRecordRequest.size;
        token = lyWithdrawalsRecordRequest.token;
    }

}
