/*
 * Opens the withdrawals dialog for the game. It first commits a show event for the withdrawals
 * page, so the event is recorded before the dialog opens. The request JSON is never read.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

/**
 * 提现
 */
public class CCWithdraw extends CCCommonInvoke implements ICCInvoke {

    public CCWithdraw(int type, String json) {
        super(type, json);
    }

    @Override
    public void invoke() {
        LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_WITHDRAWALS);

        LYGameTaskManager.getInstance().openWithdrawalsDialog(mContext);
    }
}
