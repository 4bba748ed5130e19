// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a full-screen interstitial for one ad unit. loadAd answers on the main looper; showAd runs
// show, video complete and close there.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, final GMInterstitialFullAdLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onInterstitialFullAdLoad();
                callback.onInterstitialFullCached();
            }
        });
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /**
     * Show, video complete and close run at once here; the real ad waits for the user.
     */
    public void showAd(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialFullShow();
                    listener.onVideoComplete();
                    listener.onInterstitialFullClosed();
                }
            }
        });
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }
}
