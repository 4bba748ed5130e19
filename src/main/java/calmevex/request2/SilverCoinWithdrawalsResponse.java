/*
 * Parses the withdrawal reply JSON. It reads the result code and message first, then the silver
 * coin balance on success and an optional ad user segment. A server timestamp, when present, is
 * pushed into the shared LYGameTaskManager clock.
 */
package calmevex.request2;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SilverCoinWithdrawalsResponse extends LYBaseResponse<Integer> {
    public int silverCoin;

    public String customGmUserSegment;

    @Override
    public void parseData(String responseStr) {
        setResponse(responseStr);
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            setResultCode(jsonObject.optInt("code"));
            // msg wins when both keys are present; with neither, the message is left unset.
            if (jsonObject.has("msg")) {
                setMsg(jsonObject.optString("msg"));
            } else if (jsonObject.has("message")) {
                setMsg(jsonObject.optString("message"));
            }
            // On any other code silverCoin keeps its previous value, which is 0 for a new object.
            if (getResultCode() == 200) {
                this.silverCoin = jsonObject.optInt("silver_coin");
            }
            if (jsonObject.has("custom_gm_user_segment")) {
                this.customGmUserSegment = jsonObject.optString("custom_gm_user_segment");
            }
            if (jsonObject.has("time_stamp")) {
                String timeStamp = jsonObject.optString("time_stamp");
                // webTime is the server clock that DailySignView compares against the account
                // creation time.
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(timeStamp);
                LYGameTaskManager.getInstance().refreshWebTime();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
