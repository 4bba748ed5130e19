/*
 * Parses a task-progress reply. On code 200 it reads coin, reward, the silver amounts and the
 * task's count and maximum into public fields. Independently of the code, it forwards any
 * "time_stamp" to the shared task manager's server clock.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskProgressResponse extends LYBaseResponse<Integer> {

    public int coin;
    public int reward;


    public int taskCount;

    public int taskMax;

    public int silverCoin;

    public int silverReward;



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
            if (getResultCode() == 200) {
                // All six reads use optInt, so a key missing from a 200 reply overwrites the field
                // with 0. There is no -1 marker for silver_coin as in RewardResponse.
                coin = object.optInt("coin");
                reward = object.optInt("reward");
                taskCount = object.optInt("task_count");
                taskMax = object.optInt("task_max");
                silverCoin = object.optInt("silver_coin");
                silverReward = object.optInt("silver_reward");
            }
            if(object.has("time_stamp")){
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(object.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
