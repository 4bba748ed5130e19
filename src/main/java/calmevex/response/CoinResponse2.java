/*
 * Parses a coin-balance reply. It keeps the raw text, reads the JSON "code" and either "msg" or
 * "message", and on code 200 takes the "coin" integer as the response data.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinResponse2 extends LYBaseResponse<Integer> {


    @Override
    public void parseData(String result) {
        // The raw text is stored before parsing, so it is kept even when the JSON is malformed.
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
                data = object.optInt("coin");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
