/*
 * Shows the level-pass red-packet dialog and reports its outcome to script. Before showing it, the
 * code records a show event and commits the level achievement task, so both happen on every call,
 * whatever the user then does. Unlike the bubble and free packets, no checkNumber gate runs.
 */
package org.cocos2dx.javascript.invoke;

import com.google.gson.Gson;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;

import java.util.HashMap;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;

//过关红包
public class CCCustomspassRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCCustomspassRedpacket(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {
        // The show event is recorded before the dialog appears, so it is counted even if the
        // dialog never reaches the user.
        LYEventCommit.commitShowEvent(mContext,LYEventCommit.PAGE_REDPACKET_LEVEL);
        // A chained builder: it stores the task id, loads its info, then commits it for
        // ACHIEVEMENT_LEVEL.
        LYTaskCommitUtils.getInstance()
                .getPutTaskId(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL)
                .getTaskInfo(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL)
                .commintTask(mContext);

        LYGameTaskManager.getInstance().showCustomspassRedPacket(mContext, new LYCustomspassCallback() {
            @Override
            public void close(int msg) {
                try {
                    // Close sends msg 1 to the "eval" function in invokeJson. Failures are
                    // printed, not logged under TAG.
                    JalbeRoCocosHelper.invokedCocosBridge(new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + 1 + "})");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismiss() {
                try {
                    // Dismiss sends msg 2, so script can tell it apart from close.
                    JalbeRoCocosHelper.invokedCocosBridge( new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + 2 + "})");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
