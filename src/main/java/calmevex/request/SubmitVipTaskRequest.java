/*
 * Submits a VIP ad task with its reward and ad platform and parses the reply as GmSegmentResponse.
 * fillParams follows the same sequence as the external VIP request but sends no ad_type: it fills
 * the task fields, builds the sorted key=value string with the sign key and hands it to
 * StringUtils.logAndPutSign, whose result is stored under app_id. It then adds version_code when
 * readable. Builder offers chained setters for all four fields, and build() copies them into a new
 * instance.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.response.GmSegmentResponse;
import calmevex.util.StringUtils;

public class SubmitVipTaskRequest extends LYBaseRequest<GmSegmentResponse> {
	public Context context;
	
	public String token;
	public String taskReward;//任务奖励
	public String adPlatform;//广告联盟
	public String taskId;

	public SubmitVipTaskRequest(Context context){
		TAG = "LYSubmitVipTaskRequest";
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
	public Class<GmSegmentResponse> getResponseType() {
		return GmSegmentResponse.class;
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
		return "http://sdk.adtasks.example/ad-sdk/submit-vip-task";
	}
	
	@Override
	public void fillParams(HashMap<String, String> params) {
		params.put("token", token);
		// A missing taskId is generated from "vip_task", the current time in milliseconds and the
		// user id. It is stored back in the field, so later calls keep the same id.
		if(TextUtils.isEmpty(taskId)){
			taskId = StringUtils.md5Append(StringUtils.newBuilder("vip_task").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
		}
		params.put("task_id", taskId);
		// task_type is fixed at 10001 here.
		params.put("task_type", String.valueOf(10001));
		params.put("task_reward", taskReward);
		params.put("ad_platform", adPlatform);
		
		//按键排序拼接待签名字符串
		List<String> sortKeys = StringUtils.sortedList(params.keySet());
		String params_result = "";
		// Keys are walked in sorted order and entries with empty values are skipped. An unset
		// taskReward or adPlatform therefore drops out of the signed string but stays in the map.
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

		// If reading the app version fails, the exception is printed and version_code is omitted.
		try {
			params.put("version_code", String.valueOf(LYPackageUtils.getAppVersion(context, context.getPackageName())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.fillParams(params);
	}
	public static class Builder extends SubmitVipTaskRequest {
		public Builder(Context context) {
			super(context);
			this.context = context;
		}
	
		public Builder setToken(String token) {
			this.token = token;
			return this;
		}
		
		public Builder setTaskReward(String taskReward) {
			this.taskReward = taskReward;
			return this;
		}
		
		public Builder setAdPlatform(String adPlatform) {
			this.adPlatform = adPlatform;
			return this;
		}
		
		public Builder setTaskId(String taskId) {
			this.taskId = taskId;
			return this;
		}
	
		public SubmitVipTaskRequest build() {
			return new SubmitVipTaskRequest(context, this);
		}
	}

	public SubmitVipTaskRequest(Context context, SubmitVipTaskRequest request) {
		TAG = "LYSubmitVipTaskRequest";
		this.context = context;
		this.token = request.token;
		this.taskReward = request.taskReward;
		this.adPlatform = request.adPlatform;
		this.taskId = request.taskId;
	}
}
