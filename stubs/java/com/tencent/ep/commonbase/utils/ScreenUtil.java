// Stand-in for the Tencent EP common base library (com.tencent.ep.commonbase), which no registry serves:
// the screen size in pixels.
package com.tencent.ep.commonbase.utils;

import android.content.res.Resources;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
