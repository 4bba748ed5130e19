/*
 * Reports a completed task with its type, optional coin amounts and count, and parses the reply as
 * RewardResponse. fillParams signs the parameters present at that point. It joins the sorted
 * non-empty key=value pairs, appends "&key=" plus the sign key and stores the MD5 of that string
 * as sign, then adds task_count, channel and app_id. Builder.setTaskCount chains, and build()
 * copies all six request fields into a new instance.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.response.RewardResponse;
import calmevex.util.StringUtils;

public class SubmitTaskRequest extends LYBaseRequest<RewardResponse> {
	public Context context;
	public String token;
	public String taskId;//任务ID
	public int taskType;
	public int taskCount;
	public int coin;
	public int videoCoin;
	
	public SubmitTaskRequest(Context context){
		TAG = "SubmitTaskRequest";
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
	public Class<RewardResponse> getResponseType() {
		return RewardResponse.class;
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
		return "http://sdk.adtasks.example/ad-sdk/submit-task";
	}
	
	@Override
	public void fillParams(HashMap<String, String> params) {
		params.put("token", token);
		params.put("task_id", taskId);
		params.put("task_type", String.valueOf(taskType));
		// coin and video_coin are sent only when positive, so a zero leaves them out of both the
		// map and the signature.
		if(coin > 0){
			params.put("coin", String.valueOf(coin));
		}
		if(videoCoin > 0){
			params.put("video_coin", String.valueOf(videoCoin));
		}
		
		//按键排序拼接待签名字符串
		List<String> sortKeys = StringUtils.sortedList(params.keySet());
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
		LYLog.v(TAG, "params: " + params_result);
		params.put("sign", LYMd5.md5(sign));
		
		// task_count, channel and app_id are added after signing, so they are not covered by sign.
		if(taskCount > 0){
			params.put("task_count", String.valueOf(taskCount));
		}
		params.put("channel", LYGameTaskManager.getInstance().getChannel());
		params.put("app_id", LYGameTaskManager.getInstance().getAppId());
		
		super.fillParams(params);
	}
	public static class Builder extends SubmitTaskRequest {
		public Builder(Context context) {
			super(context);
			this.context = context;
		}
	
		public Builder setTaskCount(int count) {
			this.taskCount = count;
			return this;
		}
	
		public SubmitTaskRequest build() {
			return new SubmitTaskRequest(context, this);
		}
	}

	public SubmitTaskRequest(Context context, SubmitTaskRequest request) {
		TAG = "SubmitTaskRequest";
		this.context = context;
		
		this.taskId = request.taskId;
		this.taskType = request.taskType;
		this.coin = request.coin;
		this.token = request.token;
		this.taskCount = request.taskCount;
		this.videoCoin = request.videoCoin;
	}
}
