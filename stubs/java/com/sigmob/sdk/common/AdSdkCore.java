// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the SDK core: the user id the strategy server hands out, and the GDPR consent status.
package com.sigmob.sdk.common;

public final class AdSdkCore {

    private static final AdSdkCore INSTANCE = new AdSdkCore();

    private String uid;

    private AdSdkCore() {
    }

    public static AdSdkCore getInstance() {
        return INSTANCE;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    // "0": consent unknown.
    public String getGdprConsentStatus() {
        return "0";
    }
}
