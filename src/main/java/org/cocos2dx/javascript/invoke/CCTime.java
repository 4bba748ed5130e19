/*
 * Reads the offline duration in seconds from the task manager and returns it to the game by
 * calling the JavaScript function named in the request's "eval" field, passing an object that
 * holds the request type and that time.
 */
package org.cocos2dx.javascript.invoke;

import com.google.gson.Gson;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;
import org.json.JSONException;

/**
 * 获取离线时间
 */
public class CCTime extends CCCommonInvoke implements ICCInvoke {


    public CCTime(int type, String json) {
        super(type, json);
    }

    @Override
    public void invoke() throws JSONException {
        // The time is read before the JSON is parsed, so the read still happens when parsing
        // fails.
        long time = LYGameTaskManager.getInstance().getOfflineSecondTime();
        try {
            Map<String, String> r = new Gson().fromJson(invokeJson, HashMap.class);
            // With eval "cb", type 20004 and 120 seconds, this runs cb({"type":20004,"msg":120}).
            JalbeRoCocosHelper.invokedCocosBridge(
                    r.get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + time + "})");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
