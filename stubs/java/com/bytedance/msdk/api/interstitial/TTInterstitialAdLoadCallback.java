// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// the load callback that GMInterstitialAd.loadAd takes.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdLoadCallback {
    void onInterstitialLoad();

    void onInterstitialLoadFail(AdError adError);
}
