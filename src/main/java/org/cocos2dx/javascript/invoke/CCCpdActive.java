/*
 * Bridge command with no arguments that opens the task manager's CPD activity dialog on mContext,
 * with no reply to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

//cpd活动
public class CCCpdActive extends CCCommonInvoke implements ICCInvoke {
    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showCpdActiveDialog(mContext);
    }
}
