/*
 * Parses a segment reply. Besides code and message, it writes any "time_stamp" into the shared
 * task manager's webTime and copies "custom_gm_user_segment" into userSegment. The timestamp and
 * segment checks run whatever the code is, so a failed call can still move the server clock.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GmSegmentResponse extends LYBaseResponse<Integer> {


    /**
     * Null until a reply that contains the segment key is parsed.
     */
    public String userSegment;
    @Override
    public void parseData(String result) {
        setResponse(result);
        try {
            JSONObject object = new JSONObject(result);
            setResultCode( object.optInt("code"));
            if(object.has("msg")){
                setMsg(object.optString("msg"));
            }else if(object.has("message")){
                setMsg(object.optString("message"));
            }
            if (getResultCode() == 200) {
                
                int coin = object.optInt("reward");
            }
            if(object.has("time_stamp")){
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(object.optString("time_stamp"));
                // Runs after the assignment above, so the refresh sees the new webTime.
                LYGameTaskManager.getInstance().refreshWebTime();
            }
            if(object.has("custom_gm_user_segment")){
                userSegment = object.optString("custom_gm_user_segment");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
