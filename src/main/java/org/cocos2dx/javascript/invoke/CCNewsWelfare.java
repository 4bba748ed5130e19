package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

//新任务
public class CCNewsWelfare extends CCCommonInvoke implements ICCInvoke {


    public CCNewsWelfare(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {
        // A visible main view opens the task dialog; a hidden one goes to the withdrawal dialog.
        if (!LYGameTaskManager.getInstance().getGameUserInfo().getHideMainView()){
            LYGameTaskManager.getInstance().showMainTaskDialog(mContext);
        }else {
            LYGameTaskManager.getInstance().openWithdrawalsDialog(mContext);
        }
    }
}
