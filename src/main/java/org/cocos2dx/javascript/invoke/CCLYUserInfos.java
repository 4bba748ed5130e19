/*
 * Collects the current user info and three task counts, then sends them to script in one payload.
 * The callback name from invokeJson's "eval" is stored in config under "cocos_user_update_call"
 * before the call. Any failure is logged under TAG.
 */
package org.cocos2dx.javascript.invoke;

import android.util.Log;

import com.google.gson.Gson;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYUserInfo;

import java.util.HashMap;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;

//用户信息拉取
public class CCLYUserInfos extends CCCommonInvoke implements ICCInvoke {

    public CCLYUserInfos(int invokeType,String invokeCB){
        super(invokeType,invokeCB);
    }
    @Override
    public void invoke() {
        try {

            LYUserInfo userInfo = (LYUserInfo) LYGameTaskManager.getInstance().getGameUserInfo();

            Gson gson = new Gson();
            String userMsg = gson.toJson(userInfo);
            // Counts for task numbers 31, 33 and 47 are turned into JSON text and sent as bubbles,
            // frees and watchs.
            String bubbles = gson.toJson(LYGameTaskManager.getInstance().getTaskCount(31));
            String frees = gson.toJson(LYGameTaskManager.getInstance().getTaskCount(33));
            String watchs = gson.toJson(LYGameTaskManager.getInstance().getTaskCount(47));

            String eval = (String) gson.fromJson(invokeJson, HashMap.class).get("eval");

            // The callback name is kept in LYConfigUtils under this key, where other code holding
            // the context can read it.
            LYConfigUtils.setString(mContext, "cocos_user_update_call", eval);
            // hideTaskShow is true only when hide_main_view is false and user_location_allowed is
            // true. For example, false and true give true, and any other mix gives false. A null
            // userInfo throws here and is caught.
            JalbeRoCocosHelper.invokedCocosBridge(eval + "({\"type\":" + invokeType + ",\"msg\":" + userMsg + ",\"hideTaskShow\":" + (!userInfo.hide_main_view && userInfo.user_location_allowed) + ",\"bubbles\":" + bubbles + ",\"frees\":" + frees +  ",\"watchs\":" + watchs + "})");
        } catch (Exception e) {
            Log.e(TAG, "type: " + invokeType + ",err: " + e.getMessage());
        }
    }
}
