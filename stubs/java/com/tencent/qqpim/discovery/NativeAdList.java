// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// a realtime ad request for some positions. AdListener declares no callback, so a load has nothing
// to report to and does nothing.
package com.tencent.qqpim.discovery;

import java.util.List;

public class NativeAdList {

    private final List<AdRequestData> requests;
    private AdListener listener;

    public NativeAdList(List<AdRequestData> requests) {
        this.requests = requests;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadRealtimeAd() {
    }
}
