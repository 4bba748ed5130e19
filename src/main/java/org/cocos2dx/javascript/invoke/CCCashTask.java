/*
 * Bridge command with no arguments that opens the task manager's money-task dialog on mContext,
 * with no reply to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

//签到提现，新手常驻任务
public class CCCashTask extends CCCommonInvoke implements ICCInvoke {
    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showMoneyTaskDialog(mContext);
    }
}
