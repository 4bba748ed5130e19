/*
 * Opens the daily lottery dialog after a checkNumber gate and records a page-show event. Nothing
 * is reported back to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//幸运大转盘
public class CCDailyLottery extends CCCommonInvoke implements ICCInvoke {


    public CCDailyLottery(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {
        // When checkNumber(2) fails, neither the show event nor the dialog happens.
        if (!checkNumber(2))return;

        LYEventCommit.commitShowEvent(mContext,LYEventCommit.PAGE_LOTTERY);
        LYGameTaskManager.getInstance().showDailyLottery(mContext);
    }
}
