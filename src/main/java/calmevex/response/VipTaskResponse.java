/*
 * Parses a VIP task reply: the top-level "max" and "count" are read into fields on every reply,
 * and on code 200 the whole object is mapped into an LYVipTaskInfo.
 */
package calmevex.response;

import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYVipTaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VipTaskResponse extends LYBaseResponse<LYVipTaskInfo> {
    public int count;
    public int max;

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
            // These are read before the code check, so failed or incomplete replies set them too,
            // with 0 for any missing key.
            this.max = jsonObject.optInt("max");
            this.count = jsonObject.optInt("count");
            if (getResultCode() == 200) {
                this.data = LYJson.parseObject(jsonObject.toString(), LYVipTaskInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
