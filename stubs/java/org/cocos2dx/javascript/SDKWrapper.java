/*
 * Stand-in for the Cocos game template's org.cocos2dx.javascript.SDKWrapper (the game's code, not
 * served by any registry): the SDK reaches getInstance() and getContext() by reflection
 * (JalbeRoCocosHelper.getContext) to get the game activity. The game hands its activity over
 * with init(Context), as the template's AppActivity does.
 */
package org.cocos2dx.javascript;

import android.content.Context;

public class SDKWrapper {

    private static final SDKWrapper INSTANCE = new SDKWrapper();

    private Context mainActive;

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mainActive = context;
    }

    public Context getContext() {
        return mainActive;
    }
}
