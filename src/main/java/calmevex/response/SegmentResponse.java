/*
 * Parses the result code and message and, when present, the "custom_gm_user_segment" string; the
 * generic Integer data slot is never filled.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentResponse extends LYBaseResponse<Integer> {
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
            // This is not tied to code 200: any reply with the key sets the field, and without the
            // key the field stays null.
            if (jsonObject.has("custom_gm_user_segment")) {
                this.customGmUserSegment = jsonObject.optString("custom_gm_user_segment");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
