/*
 * Parses a list of app update tasks, reducing each entry to its package name and task id. Only
 * packages that TaskReporter has not marked as reported are kept. On code 200 with a non-empty
 * "list", listData is a new list, which may end up empty after filtering.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYUpdateTaskInfo;

import java.util.ArrayList;

import calmevex.report.TaskReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTaskListResponse extends LYBaseResponse<LYUpdateTaskInfo> {
    @Override // com.jalbero.base.web.response.LYBaseResponse
    public void parseData(String str) {
        setResponse(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            setResultCode(jsonObject.optInt("code"));
            if (jsonObject.has("msg")) {
                setMsg(jsonObject.optString("msg"));
            } else if (jsonObject.has("message")) {
                setMsg(jsonObject.optString("message"));
            }
            if (getResultCode() == 200) {
                JSONArray list = jsonObject.optJSONArray("list");
                // An empty or missing list leaves listData as it was, rather than setting an empty
                // list.
                if (list != null && list.length() > 0) {
                    this.listData = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject itemJson = list.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (itemJson != null) {
                            String packageName = itemJson.optString("package_name");
                            String taskId = itemJson.optString("task_id");
                            LYUpdateTaskInfo updateTaskInfo = new LYUpdateTaskInfo();
                            updateTaskInfo.package_name = packageName;
                            updateTaskInfo.task_id = taskId;
                            // Example: with entries for packages a and b where only a is reported,
                            // listData ends with b's task alone.
                            if (!TaskReporter.isTaskReported(LYGameTaskManager.getInstance().getAppContext(), packageName)) {
                                this.listData.add(updateTaskInfo);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
