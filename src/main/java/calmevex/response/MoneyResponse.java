/*
 * Parses a money reply: on code 200 the "money" value is kept as a string in data, and a
 * "custom_gm_user_segment" value is read whether or not the call succeeded.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyResponse extends LYBaseResponse<String> {
    public String customGmUserSegment;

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
                // Kept as text, so a numeric money value becomes its string form and a missing one
                // becomes an empty string.
                this.data = jsonObject.optString("money");
            }
            if (jsonObject.has("custom_gm_user_segment")) {
                this.customGmUserSegment = jsonObject.optString("custom_gm_user_segment");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
