/*
 * Parses a coin reply: on code 200 the "coin" number goes into the public coin field, and any
 * "time_stamp" updates the shared manager's web time. The generic data slot is not filled.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinResponse extends LYBaseResponse<Integer> {
    public int coin;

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
                // optInt gives 0 for a missing "coin", so a value of 0 does not tell an empty
                // balance from an absent field.
                this.coin = jsonObject.optInt("coin");
            }
            // This check sits outside the success branch, so failed replies still pass the server
            // time on.
            if (jsonObject.has("time_stamp")) {
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(jsonObject.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
