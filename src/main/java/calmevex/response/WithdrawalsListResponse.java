/*
 * Parses a withdrawal list reply: on code 200 the "list" array becomes this response's list of
 * withdrawal entries, and no shared state is touched.
 */
package calmevex.response;

import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYWithdrawalsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsListResponse extends LYBaseResponse<LYWithdrawalsInfo> {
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
                // getString throws if "list" is missing; the exception is printed and listData
                // stays unset.
                this.listData = LYJson.parseArray(jsonObject.getString("list"), LYWithdrawalsInfo[].class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
