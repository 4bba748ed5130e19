/*
 * Shows the bubble red-packet dialog and reports how it ended back to script. invoke first passes
 * the checkNumber(31) gate and then opens the dialog. Each callback parses invokeJson again, takes
 * its "eval" entry as the script function to call, and passes it the invoke type and an outcome
 * code.
 */
package org.cocos2dx.javascript.invoke;

import android.util.Log;

import com.google.gson.Gson;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;

import java.util.HashMap;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;

//泡泡红包
public class CCBubbleRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCBubbleRedpacket(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }


    @Override
    public void invoke() {
        // When checkNumber rejects 31, no dialog opens and script is never called back.
        if (!checkNumber(31))return;
        LYGameTaskManager.getInstance().showBubblesRedpacket(mContext, new LYCustomspassCallback() {
            @Override
            public void close(int msg) {
                try {
                    // Close reports msg 1. For example, with eval "cb" and invokeType 5, script
                    // runs cb({"type":5,"msg":1}). Parse or bridge failures are only logged.
                    JalbeRoCocosHelper.invokedCocosBridge(new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + 1 + "})");
                } catch (Exception e) {
                    Log.e(TAG, "type: " + invokeType + ",err: " + e.getMessage());
                }
            }

            @Override
            public void onDismiss() {
                try {
                    // Dismiss reports msg 2, which lets script tell it apart from close.
                    JalbeRoCocosHelper.invokedCocosBridge(new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + 2 + "})");
                } catch (Exception e) {
                    Log.e(TAG, "type: " + invokeType + ",err: " + e.getMessage());
                }
            }
        });
    }
}
