// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// the preferences that hold each followed app as JSON under its package name.
package com.tmsdk.module.coin;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppRetainSpUtil {

    private AppRetainSpUtil() {
    }

    public static SharedPreferences getISharePreferenceImp() {
        return TMSDKContext.getApplicationContext().getSharedPreferences("tmsdk_app_retain", Context.MODE_PRIVATE);
    }
}
