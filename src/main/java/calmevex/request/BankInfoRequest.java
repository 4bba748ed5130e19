/*
 * Fetches the points-bank information for the user behind token and reads the reply as a
 * BankInfoResponse. It puts the token, channel and app id into the map and leaves the rest of
 * parameter handling to the base class, which is given the context-based key from getSignKey.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.BankInfoResponse;

/**
 * 积分银行信息 接口.
 *
 */
public class BankInfoRequest extends LYBaseRequest<BankInfoResponse> {

    public String token;
    public Context context;


    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/game-bank-info";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        // Channel and app id are read from the shared manager when the request is filled, not when
        // it is built, so they reflect the manager's state at that moment.
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        // Needs context to be non-null, since the key is derived from it together with the app id.
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }


    @Override
    public Class<BankInfoResponse> getResponseType() {
        return BankInfoResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public BankInfoRequest(Context context) {
        TAG = "LYBankInfoRequest";
        this.context = context;
    }

    /**
     * The copy carries over the token only. The new context replaces the old one.
     */
    public BankInfoRequest(Context context, BankInfoRequest request) {
        TAG = "LYBankInfoRequest";
        this.context = context;
        token = request.token;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends BankInfoRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }
}
