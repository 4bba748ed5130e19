/*
 * Parses a reply where only the status matters. It keeps the raw text, the "code" and the message,
 * and prefers "msg" over "message" when both exist. It sets no data, and a malformed body only
 * prints a stack trace.
 */
package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse2 extends LYBaseResponse<String> {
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
