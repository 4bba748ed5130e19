/*
 * Requests the task list with token, channel and app id and parses the reply as TaskListResponse.
 * No signature is computed here; the map goes straight to the base class. Builder has no setters,
 * so token is assigned directly, and the two-argument constructor copies it.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.response.TaskListResponse;
import calmevex.util.StringUtils;

public class TaskListRequest extends LYBaseRequest<TaskListResponse> {
	public Context context;
	public String token;

	public TaskListRequest(Context context){
		TAG = "TaskListRequest";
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
	public Class<TaskListResponse> getResponseType() {
		return TaskListResponse.class;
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
		return "http://sdk.adtasks.example/ad-sdk/task-list";
	}
	
	@Override
	public void fillParams(HashMap<String, String> params) {
		// An unset token is put as null.
		params.put("token", token);
		
		params.put("channel", LYGameTaskManager.getInstance().getChannel());
		params.put("app_id", LYGameTaskManager.getInstance().getAppId());
		
		super.fillParams(params);
	}
	public static class Builder extends TaskListRequest {
		public Builder(Context context) {
			super(context);
			this.context = context;
		}
	}

	public TaskListRequest(Context context, TaskListRequest request) {
		TAG = "TaskListRequest";
		this.context = context;
		this.token = request.token;
	}
}
