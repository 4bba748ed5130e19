package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.StringUtils;
import calmevex.response.SimpleResponse2;

/**
 * 实名认证接口. Only the result code and message of the reply are used.
 *
 */
public class CertificationRequest extends LYBaseRequest<SimpleResponse2> {

    public Context context;
    public String token;
    public String idCard;
    public String realName;

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://sdk.taskhub.example/ad-sdk/certification";
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("token", token);
        params.put("id_card", idCard);
        params.put("real_name", realName);
        super.fillParams(params);
    }

    @Override
    public String getSignKey() {
        return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public Class<SimpleResponse2> getResponseType() {
        return SimpleResponse2.class;
    }

    //---------------------------------------------------------------------------------------------
    // 构造函数
    //---------------------------------------------------------------------------------------------
    public CertificationRequest(Context context) {
        TAG = "LYCertificationRequest";
        this.context = context;
    }

    /**
     * Copies the user fields from the builder and takes the new Context.
     */
    public CertificationRequest(Context context, CertificationRequest request) {
        this(context);
        this.token = request.token;
        this.idCard = request.idCard;
        this.realName = request.realName;
    }

    //---------------------------------------------------------------------------------------------
    // 内部类 Builder
    //---------------------------------------------------------------------------------------------
    public static class Builder extends CertificationRequest {
        public Builder(Context context) {
            super(context);
        }
    }
}
