package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//邀请
public class CCInvite extends CCCommonInvoke implements ICCInvoke {

    /**
     * The context comes from the base constructor and is null if fetching it failed there.
     */
    public CCInvite(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {
        // Same call as the invite entrance's enter button: opens the invite page; with showExit false its close only closes it.
        LYGameTaskManager.getInstance().showInvitation(mContext, 1, false);
    }
}
