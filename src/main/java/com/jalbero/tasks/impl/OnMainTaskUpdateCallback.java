/*
 * Callback delivering loaded main task info on success, or signalling failure.
 */
package com.jalbero.tasks.impl;

import com.jalbero.tasks.model.MainTaskInfo;

public interface OnMainTaskUpdateCallback {

    public void onSucceed(MainTaskInfo mainTaskTabs);

    public void onError();

}
