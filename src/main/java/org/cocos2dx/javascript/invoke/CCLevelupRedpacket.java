/*
 * Shows the level-up red-packet dialog if checkNumber(43) allows it, with no reply to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//升级红包
public class CCLevelupRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCLevelupRedpacket(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }


    @Override
    public void invoke() {
        // When the gate fails, the method returns silently.
        if (!checkNumber(43))return;
        LYGameTaskManager.getInstance().showLevelupRedpacket(mContext);
    }
}
