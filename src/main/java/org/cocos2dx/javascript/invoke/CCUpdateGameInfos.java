/*
 * Handles game data updates. The request's "data" field is a string that is itself parsed as a
 * JSON object. A non-empty object causes the whole request map to be submitted to the task
 * manager. Otherwise the stored game data map is serialized and returned to the game's "eval"
 * callback.
 */
package org.cocos2dx.javascript.invoke;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;
import org.json.JSONException;

/**
 * 更新红包游戏数据
 */
public class CCUpdateGameInfos extends CCCommonInvoke implements ICCInvoke {

    public CCUpdateGameInfos(int type, String json) {
        super(type, json);
    }

    @Override
    public void invoke() throws JSONException {
        try {
            HashMap r = new Gson().fromJson(invokeJson, HashMap.class);
            //游戏数据
            String data = (String) r.get("data");
            // A missing or empty data string becomes "". Gson parses "" to null, so such a request
            // falls into the branch that returns the stored data.
            if (TextUtils.isEmpty(data)) {
                data = "";
            }
            //校验数据是否符合记录
            HashMap dataJson = new Gson().fromJson(data, HashMap.class);
            if (dataJson != null && dataJson.size() != 0) {
                LYGameTaskManager.getInstance().submitGameData(JalbeRoCocosHelper.getContext(), r);
            } else {
                JalbeRoCocosHelper.invokedCocosBridge(
                        (String) r.get("eval") + "({\"type\":" + invokeType + ",\"msg\":" +
                                new Gson().toJson(
                                        LYGameTaskManager.getInstance().getGameDataHashMap()) + "})");
            }
        } catch (Exception e) {
            // Any failure is only logged, and the game then receives no reply. This includes a
            // non-string data value or data that is not a JSON object.
            Log.e(TAG, "type: " + invokeType + ",err: " + e.getMessage());
        }

    }
}
