package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//每日签到
public class CCDailyAttendance extends CCCommonInvoke implements ICCInvoke {

    /**
     * The base constructor takes the Cocos context and stores invokeCB as invokeJson.
     */
    public CCDailyAttendance(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {
        // Also the factory's default, so any unknown type lands here. The sign page's show event
        // is logged by showDailySignDialog.
        LYGameTaskManager.getInstance().showDailySignDialog(mContext);
    }
}
