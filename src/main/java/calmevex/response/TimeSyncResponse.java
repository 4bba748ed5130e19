/*
 * Syncs the server clock. Apart from recording code and message, its only effect is to write a
 * parsed "time_stamp" into the task manager's webTime and call refreshWebTime.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSyncResponse extends LYBaseResponse<Integer> {


    @Override
    public void parseData(String result) {
        setResponse(result);
        try {
            JSONObject object = new JSONObject(result);
            setResultCode(object.optInt("code"));
            if (object.has("msg")) {
                setMsg(object.optString("msg"));
            } else if (object.has("message")) {
                setMsg(object.optString("message"));
            }
            // There is no 200 check, so the clock updates whenever the key is present, even when
            // the code is an error.
            if (object.has("time_stamp")) {
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(object.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
