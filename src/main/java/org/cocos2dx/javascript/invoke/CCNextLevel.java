/*
 * Asks the task manager to show the next level and calls the script function named by "eval" with
 * no arguments once that succeeds. The name is read from invokeJson once, before the request. An
 * error result never reaches script.
 */
package org.cocos2dx.javascript.invoke;

import android.util.Log;

import com.google.gson.Gson;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;

import java.util.HashMap;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;
import org.json.JSONException;

public class CCNextLevel extends CCCommonInvoke implements ICCInvoke {

    public CCNextLevel(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }


    @Override
    public void invoke() throws JSONException {

        final String eval = (String) new Gson().fromJson(invokeJson, HashMap.class).get("eval");
        LYGameTaskManager.getInstance().showNextLevel(mContext, new OnSucceedListener() {
            @Override
            public void onSucceed() {
                try {
                    // No arguments are passed, so script learns only that the call succeeded.
                    JalbeRoCocosHelper.invokedCocosBridge(eval + "()");
                } catch (Exception e) {
                    Log.e(TAG, "type: " + invokeType + ",err: " + e.getMessage());
                }
            }

            // Errors are swallowed, so script gets no callback on failure.
            @Override
            public void onError(String msg) {

            }
        });
    }
}
