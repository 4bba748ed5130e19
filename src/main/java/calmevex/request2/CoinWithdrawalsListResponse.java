/*
 * Parses the coin withdrawal list reply into the base class's listData as CoinWithdrawalsItem
 * objects. The code and message are read first, and a present time_stamp resets the manager's
 * server clock whatever the code. The list is parsed only on code 200.
 */
package calmevex.request2;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks2.model.CoinWithdrawalsItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinWithdrawalsListResponse extends LYBaseResponse<CoinWithdrawalsItem> {

    @Override
    public void parseData(String content) {
        setResponse(content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A missing "code" reads as 0, which the 200 check treats as failure.
            setResultCode(jsonObject.optInt("code"));
            if (jsonObject.has("msg")) {
                setMsg(jsonObject.optString("msg"));
            } else if (jsonObject.has("message")) {
                setMsg(jsonObject.optString("message"));
            }
            if (jsonObject.has("time_stamp")) {
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(jsonObject.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
            if (getResultCode() == 200) {
                // getString throws if "list" is absent; the catch leaves listData unset while the
                // code and message are already recorded.
                String listJson = jsonObject.getString("list");
                listData = LYJson.parseArray(listJson, CoinWithdrawalsItem[].class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
