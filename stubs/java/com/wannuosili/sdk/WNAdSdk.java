// Stand-in for the wannuosili ("ylb") ad SDK (com.wannuosili.sdk), which no registry serves:
// initialisation (always succeeds) and the ad manager.
package com.wannuosili.sdk;

public final class WNAdSdk {

    private static final WNAdManager AD_MANAGER = new WNAdManager();

    private WNAdSdk() {
    }

    public static void initialize(WNAdConfig config) {
    }

    public static void setOaid(String oaid) {
    }

    public static WNAdManager getAdManager() {
        return AD_MANAGER;
    }
}
