/*
 * Parses a sign-in day list. On code 200 the "list" value is passed to LYJson.parseArray as
 * LYSignDay entries and stored in listData.
 */
package calmevex.response;

import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYSignDay;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDayListResponse extends LYBaseResponse<LYSignDay> {
    @Override
    public void parseData(String result) {
        setResponse(result);
        try {
            JSONObject object = new JSONObject(result);
            setResultCode(object.optInt("code"));
            if (object.has("msg")) {
                setMsg(object.optString("msg"));
            } else if (object.has("message")) {
                setMsg(object.optString("message"));
            }
            if (getResultCode() == 200) {
                // getString throws JSONException when "list" is missing, and the catch below only
                // prints it, so listData keeps its prior value while the code is already set.
                listData = LYJson.parseArray(object.getString("list"), LYSignDay[].class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
