/*
 * Reads a numeric task type from invokeJson and commits that achievement task through the task
 * manager. Nothing is sent back to script.
 */
package org.cocos2dx.javascript.invoke;

import android.text.TextUtils;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;
import org.json.JSONException;
import org.json.JSONObject;

//提交事件
public class CCCommitTasks extends CCCommonInvoke implements ICCInvoke {


    public CCCommitTasks(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() throws JSONException {
        try {
            // An absent or empty "type" leaves this empty, and the method returns without
            // committing anything.
            String taskType = "";
            JSONObject obj = new JSONObject(invokeJson);
            if (obj.has("type")) {
                taskType = obj.getString("type");
            }
            if (TextUtils.isEmpty(taskType)) {
                return;
            }
            // A non-numeric type makes parseInt throw. That exception is caught below and printed,
            // the same as malformed JSON. The context comes from the helper, not from mContext.
            LYGameTaskManager.getInstance().commitAchievementTask(JalbeRoCocosHelper.getContext(),Integer.parseInt(taskType));
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
}
