/*
 * Parses the achievement sign-in list reply into an AchievementSignInfo holding count, max and an
 * item array. The result code and message are read from every reply, and a time_stamp, when
 * present, resets the manager's server clock even when the code is not 200. Data is filled only on
 * code 200.
 */
package calmevex.request2;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks2.model.AchievementSignInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementSignListResponse extends LYBaseResponse<AchievementSignInfo> {

    @Override
    public void parseData(String content) {
        setResponse(content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt yields 0 when "code" is missing, so such a reply counts as a failure below.
            setResultCode(jsonObject.optInt("code"));
            // "msg" takes precedence; "message" is read only when "msg" is absent.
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
                data = new AchievementSignInfo();
                data.count = jsonObject.optInt("count");
                data.max = jsonObject.optInt("max");
                // getString throws when "list" is missing; the catch then leaves data set but with
                // only count and max filled.
                String listJson = jsonObject.getString("list");
                data.list = LYJson.parseArray(listJson, AchievementSignInfo.AchievementSignItem[].class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
