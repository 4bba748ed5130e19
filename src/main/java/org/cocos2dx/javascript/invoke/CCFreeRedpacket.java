/*
 * Requests the free red-packet group from the task manager after a checkNumber gate. No reply goes
 * to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//免费红包
public class CCFreeRedpacket extends CCCommonInvoke implements ICCInvoke {


    public CCFreeRedpacket(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);

    }

    @Override
    public void invoke() {
        if (!checkNumber(33))return;

        // The same 33 that passed the gate is sent as the group number, together with the "FREE"
        // label.
        LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, 33,"FREE");
    }
}
