/*
 * Parses a bank-info reply in three steps: result code and message, then a server "time_stamp"
 * that resets the shared manager's web time, then, on code 200, the whole JSON object mapped into
 * one bank-info model. The time stamp is applied before the code check, so a failed reply can
 * still update the clock.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYBankInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoResponse extends LYBaseResponse<LYBankInfo> {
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
            if (jsonObject.has("time_stamp")) {
                // The parsed time is stored before refreshWebTime is called, so the refresh works
                // from the new value.
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(jsonObject.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
            if (getResultCode() == 200) {
                // The top-level object itself is mapped, so the model's fields match top-level
                // keys rather than a nested block.
                this.data = LYJson.parseObject(jsonObject.toString(), LYBankInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
