/*
 * Runs GDTAdSdk.init once per process; the synchronized check of isInit turns later or concurrent
 * calls into no-ops that ignore their arguments.
 */
package com.tencent.ep.shanhuad.inner;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

public class GDTInitializer {
    public static boolean isInit = false;

    public static synchronized void initWith(Context context, String id) {
        if (!isInit) {
            GDTAdSdk.init(context, id);
            isInit = true;
        }
    }

}
