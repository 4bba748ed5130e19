/*
 * Parses the sign-in task group reply. Any "time_stamp" resets the shared manager's web time, and
 * on code 200 the whole object becomes an LYSignTaskGroup. Each task of type 3 then has its count
 * passed through LYGameTaskManager.applyCoinOffset, and the adjusted group is stored on the shared
 * manager. A group that fails to map or has no list is not stored, so the previous shared group
 * stays.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYSignTaskGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTaskGroupResponse extends LYBaseResponse<LYSignTaskGroup> {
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
            if (jsonObject.has("time_stamp")) {
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(jsonObject.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
            if (getResultCode() == 200) {
                this.data = LYJson.parseObject(jsonObject.toString(), LYSignTaskGroup.class);
                // When data or list is null, both the adjustment and the storing are skipped.
                if (this.data != null && this.data.list != null) {
                    for (int i = 0; i < this.data.list.size(); i++) {
                        LYSignTaskGroup.LYSignTaskItem signTaskItem = this.data.list.get(i);
                        if (signTaskItem.tasks != null) {
                            for (int i2 = 0; i2 < signTaskItem.tasks.size(); i2++) {
                                LYSignTaskGroup.LYSignTaskItem.Task task = signTaskItem.tasks.get(i2);
                                // Only type 3 counts change; tasks of other types keep the server
                                // value.
                                if (3 == task.task_type) {
                                    // The objects are freshly parsed on each call, so the offset
                                    // is applied once to each server value.
                                    task.count = LYGameTaskManager.applyCoinOffset(task.count);
                                }
                            }
                        }
                    }
                    // The group is stored only after adjustment, so readers of the shared group
                    // see the offset counts.
                    LYGameTaskManager.getInstance().signTaskGroup = this.data;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
