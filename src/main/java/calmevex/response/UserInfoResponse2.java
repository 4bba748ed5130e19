/*
 * Parses a user-info reply. On code 200 the "user_info" value is mapped to an LYUserInfo with
 * LYJson.parseObject and kept as data. Any "time_stamp" then updates the task manager's server
 * clock.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYUserInfo;

import org.json.JSONObject;

public class UserInfoResponse2 extends LYBaseResponse<LYUserInfo> {


    @Override
    public void parseData(String result) {
        setResponse(result);
        try {
            JSONObject object = new JSONObject(result);
            setResultCode(object.optInt("code"));
            if(object.has("msg")){
                setMsg(object.optString("msg"));
            }else if(object.has("message")){
                setMsg(object.optString("message"));
            }
            if (getResultCode() == 200) {
                // If "user_info" is missing, getString throws before the timestamp check, so the
                // clock is not updated. The broad Exception catch below also absorbs anything
                // thrown by LYJson.
                data = LYJson.parseObject(object.getString("user_info"), LYUserInfo.class);
            }
            if(object.has("time_stamp")){
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(object.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
