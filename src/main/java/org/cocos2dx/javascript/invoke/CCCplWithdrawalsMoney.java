/*
 * Opens the CPL withdrawal dialog, but only when the task manager holds task info under key 20.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.LYCplWithdrawMoneyDialog;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

//cpl提现
public class CCCplWithdrawalsMoney extends CCCommonInvoke implements ICCInvoke {
    @Override
    public void invoke() throws JSONException {
        // When the map has no entry for 20, the call does nothing and script is not told.
        if (LYGameTaskManager.getInstance().getTaskInfoMaps().get(20) != null){
            LYCplWithdrawMoneyDialog.showCplWithDrawMoney(mContext);
        }
    }
}
