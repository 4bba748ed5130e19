/*
 * Parses a reply that, on code 200, puts the "coin" amount in the generic data slot and, when
 * present, "video_coin" in videoCoin. A "custom_gm_user_segment" string is read whatever the code.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinSegmentResponse extends LYBaseResponse<Integer> {
    public String customSegment;
    /**
     * Stays -1 when the reply is not 200 or has no "video_coin", so callers can tell an absent
     * value from zero.
     */
    public int videoCoin = -1;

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
                this.data = jsonObject.optInt("coin");
                if (jsonObject.has("video_coin")) {
                    this.videoCoin = jsonObject.optInt("video_coin");
                }
            }
            // Read outside the success branch, so even a failed reply can set the segment.
            if (jsonObject.has("custom_gm_user_segment")) {
                this.customSegment = jsonObject.optString("custom_gm_user_segment");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
