/*
 * Parses a status reply. On code 200 it writes the "status" integer straight into the shared task
 * manager's current user info rather than into data.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONObject;

public class UserStatusResponse extends LYBaseResponse<Integer> {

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
                // If getUserInfo() returns null, the resulting NullPointerException is caught by
                // the broad catch below and only printed.
                LYGameTaskManager.getInstance().getUserInfo().status = object.optInt("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
