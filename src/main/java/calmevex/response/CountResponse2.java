/*
 * Parses a counter reply. When "code" is 200 it fills the public count field from "count" and
 * leaves the generic data slot unset.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CountResponse2 extends LYBaseResponse<Integer> {
    /**
     * Stays 0 when the code is not 200 or "count" is missing, because optInt falls back to 0.
     */
    public int count;


    @Override
    public void parseData(String result) {
        setResponse(result);
        try {
            JSONObject object = new JSONObject(result);
            setResultCode(object.optInt("code"));
            if(object.has("msg")){
                setMsg(object.optString("msg"));
            }else if(object.has("message")){
                setMsg(object.optString("message"));
            }
            if (getResultCode() == 200) {
                count = object.optInt("count");
                object.optInt("max");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
