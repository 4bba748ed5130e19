// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// initialisation; the config counts as loaded once initialize has run.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public final class GMMediationAdSdk {

    private static volatile boolean initialized;

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
        initialized = true;
    }

    /**
     * Empty here; the SDK applies the new user segment.
     */
    public static void setUserInfoForSegment(GMConfigUserInfoForSegment userInfo) {
    }

    public static boolean configLoadSuccess() {
        return initialized;
    }
}
