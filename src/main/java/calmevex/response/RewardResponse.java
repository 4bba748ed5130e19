/*
 * Parses a reward-claim reply. On code 200 it fills public counters (coin, reward, count and the
 * silver amounts). Separately, any "time_stamp" is copied into the shared task manager's clock
 * whatever the code is.
 */
package calmevex.response;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardResponse extends LYBaseResponse<Integer> {
    public int coin;
    public int reward;
    public int count;

    // -1 when the response carries no "silver_coin"
    public int silverCoin=-1;

    /**
     * Read with optInt, so a missing key reads as 0, unlike the two fields that default to -1.
     */
    public int silverReward;

    // -1 when the response carries no "video_coin"
    public int videoCoin=-1;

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
                coin = object.optInt("coin");
                reward = object.optInt("reward");
                count = object.optInt("count");
                silverReward = object.optInt("silver_reward");
                // The has checks keep the -1 marker when the key is absent; optInt alone would
                // turn a missing key into 0 and hide the difference.
                if(object.has("video_coin")){
                    videoCoin = object.optInt("video_coin");
                }
                if(object.has("silver_coin")){
                    silverCoin = object.optInt("silver_coin");
                }
            }
            // This sits outside the 200 branch, so an error reply that carries a timestamp still
            // updates the server clock.
            if(object.has("time_stamp")){
                LYGameTaskManager.getInstance().webTime = LYDateUtils.parseDateToLong(object.optString("time_stamp"));
                LYGameTaskManager.getInstance().refreshWebTime();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
