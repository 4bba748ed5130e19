/*
 * Parses a withdrawal reply into the remaining coin amount plus an optional user segment. The code
 * and message are read first, and the coin amount only on code 200. The segment and time_stamp are
 * read whatever the code, and the time stamp resets the manager's server clock.
 */
package calmevex.request2;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinWithdrawalsResponse extends LYBaseResponse<Integer> {

    /**
     * Null unless the reply carries "custom_gm_user_segment".
     */
    public String userSegment;

    /**
     * Stays 0 unless the code is 200, and a missing "coin" key also reads as 0.
     */
    public int coin;

    @Override
    public void parseData(String content) {
        setResponse(content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            setResultCode(jsonObject.optInt("code"));
            // "message" is used only when "msg" is absent.
            if (jsonObject.has("msg")) {
                setMsg(jsonObject.optString("msg"));
            } else if (jsonObject.has("message")) {
                setMsg(jsonObject.optString("message"));
            }
            if (getResultCode() == 200) {
                coin = jsonObject.optInt("coin");
            }
            // Read even when the code is not 200.
            if (jsonObject.has("custom_gm_user_segment")) {
                userSegment = jsonObject.optString("custom_gm_user_segment");
            }
            if (jsonObject.has("time_stamp")) {
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(jsonObject.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
