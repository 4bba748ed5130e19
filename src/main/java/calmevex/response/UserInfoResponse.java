/*
 * Updates the shared user record from a user-info reply and broadcasts intents so other components
 * can refresh. A "level" value always overwrites the stored level. Sign-in fields are taken only
 * while the stored sign_status is 0. A changed "user_medal" replaces the stored one and triggers
 * LYUserCacheUtils.autoLogin. Any exception, not only a JSON error, is caught and printed.
 */
package calmevex.response;

import android.content.Intent;
import android.text.TextUtils;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import org.json.JSONObject;

public class UserInfoResponse extends LYBaseResponse {
    public String userMedal;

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
            if (jsonObject.has("level")) {
                LYGameTaskManager.getInstance().getUserInfo().level = jsonObject.optInt("level");
                // The broadcast is sent after the level is stored, so receivers read the new
                // value.
                LYGameTaskManager.getInstance().getAppContext().sendBroadcast(new Intent("ACTION_UPDATE_USER_LEVEL"));
            }
            // Once the stored sign_status is non-zero, later replies no longer change sign_day,
            // sign_status or today_video_count.
            if (jsonObject.has("sign_day") && LYGameTaskManager.getInstance().getUserInfo().sign_status == 0) {
                LYGameTaskManager.getInstance().getUserInfo().sign_day = jsonObject.optInt("sign_day");
                LYGameTaskManager.getInstance().getUserInfo().sign_status = jsonObject.optInt("sign_status");
                LYGameTaskManager.getInstance().getUserInfo().today_video_count = jsonObject.optInt("today_video_count");
                LYGameTaskManager.getInstance().getAppContext().sendBroadcast(new Intent("ACTION_UPDATE_SIGN_DAY_LIST"));
            }
            if (jsonObject.has("user_medal")) {
                String medal = jsonObject.optString("user_medal");
                this.userMedal = medal;
                // The medal is replaced only when one is already stored and differs; if the stored
                // medal is empty, the new value is kept only in userMedal.
                if (!TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().user_medal) && !this.userMedal.equals(LYGameTaskManager.getInstance().getUserInfo().user_medal)) {
                    LYGameTaskManager.getInstance().getUserInfo().user_medal = this.userMedal;
                    LYGameTaskManager.getInstance().getAppContext().sendBroadcast(new Intent("ACTION_UPDATE_USER_LEVEL"));
                    // autoLogin runs only after the new medal is stored and the broadcast has been
                    // sent.
                    LYUserCacheUtils.autoLogin(LYGameTaskManager.getInstance().getAppContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
