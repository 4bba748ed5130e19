/*
 * Parses a coin-submit reply into coin and reward fields plus an optional user segment. Code and
 * message are read first, the amounts only on code 200. The segment and time_stamp are read
 * whatever the code, and the time stamp resets the manager's server clock.
 */
package calmevex.request2;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinSubmitResponse extends LYBaseResponse<Integer> {

    /**
     * Stays null unless the reply carries "custom_gm_user_segment".
     */
    public String userSegment;

    public int coin;
    /**
     * Both amounts keep their default 0 unless the code is 200, and a missing key also reads as 0.
     */
    public int reward;

    @Override
    public void parseData(String content) {
        setResponse(content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            setResultCode(jsonObject.optInt("code"));
            // "msg" wins over "message" when both are present.
            if (jsonObject.has("msg")) {
                setMsg(jsonObject.optString("msg"));
            } else if (jsonObject.has("message")) {
                setMsg(jsonObject.optString("message"));
            }
            if (getResultCode() == 200) {
                coin = jsonObject.optInt("coin");
                reward = jsonObject.optInt("reward");
            }
            // Read even on failure codes, so a rejected reply can still set the segment.
            if (jsonObject.has("custom_gm_user_segment")) {
                userSegment = jsonObject.optString("custom_gm_user_segment");
            }
            if (jsonObject.has("time_stamp")) {
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(jsonObject.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
        } catch (JSONException e) {
            // A malformed body leaves the code at whatever was set before the error, often unset.
            e.printStackTrace();
        }

    }
}
