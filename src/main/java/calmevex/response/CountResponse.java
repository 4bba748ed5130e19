/*
 * Parses a reply whose integer "count" becomes the data value on code 200; any other code leaves
 * data unset.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CountResponse extends LYBaseResponse<Integer> {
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
                // optInt maps a missing or non-numeric "count" to 0.
                this.data = jsonObject.optInt("count");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
