/*
 * Callback delivering loaded VIP task info on success, or signalling failure.
 */
package com.jalbero.tasks.impl;

import com.jalbero.tasks.model.LYVipTaskInfo;

public interface OnMoneyTaskCallback {

    public void onSucceed(LYVipTaskInfo vipTaskInfo);

    public void onError();

}
