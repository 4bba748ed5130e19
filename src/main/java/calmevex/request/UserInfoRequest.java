/*
 * Fetches user info and parses the reply as UserInfoResponse2. fillParams signs only the
 * parameters present right after token is added. It joins them in sorted key=value form with the
 * sign key appended, passes that string with the map to StringUtils.logAndPutSign and stores the
 * returned value under app_id. User agent, the SDK parameter smdid and ad report data are then
 * added only when non-empty. build() copies token into a new instance.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.ads.utils.AdReportUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.config.LYSdkParams;

import java.util.HashMap;
import java.util.List;

import calmevex.response.UserInfoResponse2;
import calmevex.util.StringUtils;

public class UserInfoRequest extends LYBaseRequest<UserInfoResponse2> {
	public Context context;
	public String token;

	public UserInfoRequest(Context context){
		TAG = "UserInfoRequest";
		this.context = context;
	}
	
	@Override
	public int getMethod() {
		return 2;
	}

	/**
	 * 返回数据解析的对象
	 */
	@Override
	public Class<UserInfoResponse2> getResponseType() {
		return UserInfoResponse2.class;
	}
	
	@Override
	public String getSignKey() {
		return StringUtils.getLowerSignKey(context, LYGameTaskManager.getInstance().getAppId());
	}

	/**
	 * 指定该请求url地址
	 */
	@Override
	public String getUrl() {
		return "http://sdk.adtasks.example/ad-sdk/get-user-info";
	}
	
	@Override
	public void fillParams(HashMap<String, String> params) {
		params.put("token", token);
		
		//按键排序拼接待签名字符串
		List<String> sortKeys = StringUtils.sortedList(params.keySet());
		// Here the map holds token plus whatever it held on entry, so the signed string covers
		// only those entries.
		String params_result = "";
		for(int i=0; i<sortKeys.size(); i++){
			String key = sortKeys.get(i);
			String string = (String) StringUtils.logAndGet("key: ", key, TAG, params, key);
			if(TextUtils.isEmpty(string)) continue;
			if(params_result.length() == 0){
				params_result = StringUtils.concat4(params_result, key, "=", string);
			} else {
				params_result = StringUtils.concat5(params_result, "&", key, "=", string);
			}
		}

		String sign = StringUtils.newBuilderWith(params_result, "&key=").append(getSignKey()).toString();
		params.put("app_id", StringUtils.logAndPutSign("params: ", sign, TAG, sign, params, "sign", "channel"));
		
		// Values added from here on are outside the signed string.
		String userAgent = LYGameTaskManager.getInstance().userAgent;
		if(!TextUtils.isEmpty(userAgent)){
			params.put("user_agent", userAgent);
		}
		
		// ddi_id is sent only when SDK params exist and smdid is non-empty.
		LYSdkParams p = LYGameTaskManager.getInstance().getSdkParams();
		if(p != null && !TextUtils.isEmpty(p.smdid)){
			params.put("ddi_id", p.smdid);
		}
		
		String ad_data = AdReportUtils.getReportData(context);
		if(!TextUtils.isEmpty(ad_data)){
			params.put("ad_data", ad_data);
		}
		
		super.fillParams(params);
	}
	public static class Builder extends UserInfoRequest {
		public Builder(Context context) {
			super(context);
			this.context = context;
		}
	
		public UserInfoRequest build() {
			return new UserInfoRequest(context, this);
		}
	}

	public UserInfoRequest(Context context, UserInfoRequest request) {
		TAG = "UserInfoRequest";
		this.context = context;
		this.token = request.token;
	}
}
