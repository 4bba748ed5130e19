package org.cocos2dx.javascript.invoke.common;

import org.json.JSONException;

/**
 * 游戏内调用的处理者，由 CCInvokingFactory 按调用类型创建
 */
public interface ICCInvoke {

    /**
     * JSONException is left to the caller, for handlers that parse invokeJson.
     */
    void invoke() throws JSONException;
}
