// Stand-in for the Tencent TMSDK coin module (com.tmsdk.module.coin), which no registry serves:
// records a downloaded or installed ad app (as JSON, under its package name).
package com.tmsdk.module.coin;

import com.google.gson.Gson;

public final class AppRetainUtil {

    private AppRetainUtil() {
    }

    public static void putDownloadAppToSp(String packageName, AppRetainModel model) {
        put(packageName, model);
    }

    public static void putInstalledAppToSp(String packageName, AppRetainModel model) {
        put(packageName, model);
    }

    private static void put(String packageName, AppRetainModel model) {
        AppRetainSpUtil.getISharePreferenceImp().edit().putString(packageName, new Gson().toJson(model)).apply();
    }
}
