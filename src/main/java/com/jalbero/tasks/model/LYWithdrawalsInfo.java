/*
 * A serializable withdrawal record with status, time, fee and reason; OnCallBack reports a loaded
 * list or a failure code with a message.
 */
package com.jalbero.tasks.model;

import java.io.Serializable;
import java.util.List;

public final class LYWithdrawalsInfo implements Serializable {

    public int status;
    public String ctime;
    public String fee = "";
    public String reason;

    public interface OnCallBack {
        void onLoadSucceed(List<LYWithdrawalsInfo> list);
        void onLoadFail(int code, String msg);
    }
}
