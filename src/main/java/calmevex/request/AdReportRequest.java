/*
 * Builds the ad-report call and reads the reply as a UserInfoResponse. The caller sets the report
 * fields, and fillParams copies them into the parameter map along with the app id and channel from
 * the LYGameTaskManager singleton. Unlike several sibling requests, it builds no joined signing
 * string itself. It adds its entries and then hands the map to the base class, which also gets the
 * context-based key from getSignKey.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.UserInfoResponse;

/**
 * 广告上报接口.
 *
 */
public class AdReportRequest extends LYBaseRequest<UserInfoResponse> {

    public Context context;
    public String    token;
    public String    adPlatform;
    public String    adType;
    public String    reportType;
    public String    ecpm;
    /**
     * Sent only together with ecpm. As an int it is 0 until set.
     */
    public int       secondAdPlatform;

    @Override
    public int getMethod() {
        // Method code read by LYBaseRequest. Every request in this package returns the same value
        // 2.
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/ad-report";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("token", token);
        params.put("ad_platform", adPlatform);
        params.put("ad_type", adType);
        params.put("report_type", reportType);
        // The ecpm pair and the second platform travel together. If ecpm is null or "", both keys
        // are left out, so secondAdPlatform 3 with no ecpm is not sent. With ecpm "12.5", the map
        // gains ecpm="12.5" and second_ad_platform="3".
        if (!TextUtils.isEmpty(ecpm)) {
            params.put("ecpm", ecpm);
            params.put("second_ad_platform", String.valueOf(secondAdPlatform));
        }
        // Called last, so the base class sees every entry added above.
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        // The key is derived from the context and the manager's app id, so context must be set
        // before the request is filled.
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<UserInfoResponse> getResponseType() {
        return UserInfoResponse.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public AdReportRequest(Context context) {
        TAG = "LYAdReportRequest";
        this.context = context;
    }

    /**
     * Copies every report field from another instance but takes the new context, so the same
     * report can be sent again.
     */
    public AdReportRequest(Context context, AdReportRequest request) {
        TAG = "LYAdReportRequest";
        this.context = context;
        token = request.token;
        adPlatform = request.adPlatform;
        adType = request.adType;
        reportType = request.reportType;
        ecpm = request.ecpm;
        secondAdPlatform = request.secondAdPlatform;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Default
    //---------------------------------------------------------------------------------------------
    public static class Default extends AdReportRequest {
        public Default(Context context) {
            super(context);
            this.context = context;
        }
    }

}
