/*
 * Parses a token reply, storing the "token" string as data when "code" is 200.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONObject;

public class TokenResponse extends LYBaseResponse<String> {
    @Override
    public void parseData(String result) {
        setResponse(result);
        // It catches any Exception rather than only JSONException, so a runtime failure during
        // parsing is printed instead of reaching the caller.
        try {
            JSONObject object = new JSONObject(result);
            setResultCode( object.optInt("code"));
            if(object.has("msg")){
                setMsg(object.optString("msg"));
            }else if(object.has("message")){
                setMsg(object.optString("message"));
            }
            if (getResultCode() == 200) {
                data = object.optString("token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
