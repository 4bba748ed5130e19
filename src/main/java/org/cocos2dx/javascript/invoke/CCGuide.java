/*
 * Runs when the script side reaches the main page: it first checks for an app update, then tells
 * the task manager the main page has opened.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

//引导
public class CCGuide extends CCCommonInvoke implements ICCInvoke {

    public CCGuide(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() throws JSONException {
        // Static call made with false before mainPageOpened, so the update check is started first.
        LYGameTaskManager.checkAppUpdate(mContext,false);
        LYGameTaskManager.getInstance().mainPageOpened(mContext);
    }
}
