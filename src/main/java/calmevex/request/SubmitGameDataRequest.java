/*
 * Sends a game data string with token, channel and app id to the submit-game-data endpoint and
 * parses the reply as TimeSyncResponse. No signature is built here; fillParams sets four keys and
 * delegates to the base class. Builder adds no setters, so callers assign gameInfo and token
 * directly, and the two-argument constructor copies both.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.response.TimeSyncResponse;
import calmevex.util.StringUtils;

public class SubmitGameDataRequest extends LYBaseRequest<TimeSyncResponse> {
	public Context context;
	public String gameInfo;
	public String token;

	public SubmitGameDataRequest(Context context){
		TAG = "LYSubmitGameDataRequest";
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
	public Class<TimeSyncResponse> getResponseType() {
		return TimeSyncResponse.class;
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
		return "http://sdk.adtasks.example/ad-sdk/submit-game-data";
	}
	
	@Override
	public void fillParams(HashMap<String, String> params) {
		params.put("token", token);
		
		params.put("channel", LYGameTaskManager.getInstance().getChannel());
		params.put("app_id", LYGameTaskManager.getInstance().getAppId());
		// gameInfo is put as-is, so an unset field is stored as null.
		params.put("game_info", gameInfo);
		
		super.fillParams(params);
	}
	public static class Builder extends SubmitGameDataRequest {
		public Builder(Context context) {
			super(context);
			this.context = context;
		}
	
	}

	public SubmitGameDataRequest(Context context, SubmitGameDataRequest request) {
		TAG = "LYSubmitGameDataRequest";
		this.context = context;
		this.gameInfo = request.gameInfo;
		this.token = request.token;
	}
}
