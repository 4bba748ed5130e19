/*
 * Callbacks reporting SDK initialization, user data updates, or an error with code.
 */
package com.jalbero.tasks.impl;

import com.jalbero.tasks.model.LYUserInfo;

public interface OnInitCallback {

    public void onSDKInit();

    public void onUserDataUpdate(LYUserInfo userInfo);

    public void onError(int code,String message);

}
