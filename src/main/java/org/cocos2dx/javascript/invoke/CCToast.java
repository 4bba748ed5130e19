/*
 * Shows a long toast with the request type and the raw request JSON, separated by a full-width
 * colon, which displays exactly what the game sent.
 */
package org.cocos2dx.javascript.invoke;

import android.widget.Toast;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 调用游戏内代码，弹出 toast
 */
public class CCToast extends CCCommonInvoke implements ICCInvoke {

    public CCToast(int type, String json) {
        super(type, json);
    }

    @Override
    public void invoke() throws JSONException {
        Toast.makeText(mContext, invokeType + "： " + invokeJson, Toast.LENGTH_LONG).show();
    }
}
