/*
 * Bridge command from the script side that opens the task manager's achievement screen on
 * mContext. It takes no arguments and sends nothing back to script.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

//成就/日常任务
public class CCAchievementAndDailyTask extends CCCommonInvoke implements ICCInvoke {


    public CCAchievementAndDailyTask(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() throws JSONException {
        // The literal 2 is passed to showAchievement as it stands, and its meaning is decided
        // inside the task manager.
        LYGameTaskManager.getInstance().showAchievement(mContext,2);
    }
}
