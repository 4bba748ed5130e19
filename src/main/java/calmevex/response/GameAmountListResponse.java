/*
 * Parses a game-amount reply: on code 200 its "list" array is kept as this response's list and
 * then passed to the shared task manager through setGameAmountList. Other codes leave both
 * untouched.
 */
package calmevex.response;

import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYGameAmountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAmountListResponse extends LYBaseResponse<LYGameAmountInfo> {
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
                this.listData = LYJson.parseArray(jsonObject.getString("list"), LYGameAmountInfo[].class);
                // Reached only after the array parses; if "list" is missing, getString throws
                // first and the manager is left unchanged.
                LYGameTaskManager.getInstance().setGameAmountList(this.listData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
