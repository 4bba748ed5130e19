/*
 * Bridge command with no arguments that asks the task manager to open its H5 page on mContext,
 * with no reply to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

//砸金蛋
public class CCSmashGoldenEggs extends CCCommonInvoke implements ICCInvoke {


    public CCSmashGoldenEggs(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }


    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().openH5Page(mContext);
    }
}
