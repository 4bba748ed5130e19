/*
 * Shows the elimination red-packet dialog when checkNumber(34) allows it. Otherwise it does
 * nothing, and it records a show event first.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//消除红包
public class CCEliminateRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCEliminateRedpacket(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }


    @Override
    public void invoke() {
        // The event and the dialog are both skipped when the gate fails.
        if (!checkNumber(34))return;

        LYEventCommit.commitShowEvent(mContext,LYEventCommit.PAGE_REDPACKET_CLEAR);
        LYGameTaskManager.getInstance().showEliminateRedpacket(mContext);
    }
}
