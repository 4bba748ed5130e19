/*
 * Bridge command with no arguments that asks the shared task manager to open the bank screen on
 * mContext. Nothing is returned to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

//我的银行
public class CCBank extends CCCommonInvoke implements ICCInvoke {
    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().openBank(mContext);
    }
}
