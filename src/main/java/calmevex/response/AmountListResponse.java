/*
 * Parses a JSON reply holding a result code, an optional message and, on code 200, a "list" array
 * of amount entries. The entries are kept as this response's list and also copied into the shared
 * task manager's amount list. A parse error is printed and leaves whatever was set before it.
 */
package calmevex.response;

import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYAmountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AmountListResponse extends LYBaseResponse<LYAmountInfo> {
    @Override // com.jalbero.base.web.response.LYBaseResponse
    public void parseData(String str) {
        setResponse(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optInt yields 0 when "code" is missing, so such a reply never counts as a success.
            setResultCode(jsonObject.optInt("code"));
            if (jsonObject.has("msg")) {
                setMsg(jsonObject.optString("msg"));
            } else if (jsonObject.has("message")) {
                setMsg(jsonObject.optString("message"));
            }
            if (getResultCode() == 200) {
                // getString throws when "list" is absent, so a 200 reply without it also skips the
                // shared-list update below.
                this.listData = LYJson.parseArray(jsonObject.getString("list"), LYAmountInfo[].class);
                LYGameTaskManager.getInstance().getAmountList().clear();
                LYGameTaskManager.getInstance().getAmountList().addAll(this.listData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
