package calmevex.response;

import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYInviteTaskInfo;
import com.jalbero.tasks.model.LYInviteUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the invite info on code 200: the invite tasks ("task_list") and the
 * invited users ("list", into listData).
 */
public class InviteInfoResponse extends LYBaseResponse<LYInviteUserInfo> {
    public List<LYInviteTaskInfo> taskList;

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
                // A missing "task_list" or "list" throws and is caught, leaving the lists unset.
                this.taskList = LYJson.parseArray(jsonObject.getString("task_list"), LYInviteTaskInfo[].class);
                this.listData = LYJson.parseArray(jsonObject.getString("list"), LYInviteUserInfo[].class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
