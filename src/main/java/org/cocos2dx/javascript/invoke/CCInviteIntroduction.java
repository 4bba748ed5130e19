package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//邀请介绍（邀请入口）
public class CCInviteIntroduction extends CCCommonInvoke implements ICCInvoke {

    /**
     * The JSON in invokeCB is stored by the base class but not read by this handler.
     */
    public CCInviteIntroduction(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {
        // Opened from the game, not from the main page, so closing it chains no further popup.
        LYGameTaskManager.getInstance().showInviteEntrance(mContext, false);
    }
}
