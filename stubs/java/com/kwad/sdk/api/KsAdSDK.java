// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves:
// init always succeeds; the load manager is there once init has run.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {

    private static volatile KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static boolean init(Context context, SdkConfig config) {
        // Always true, unlike real init.
        loadManager = new StandInAds.LoadManager();
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
