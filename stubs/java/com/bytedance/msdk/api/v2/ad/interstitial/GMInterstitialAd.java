// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// an interstitial for one ad unit. loadAd answers on the main looper; showAd runs show and close.
// loadAd takes the com.bytedance.msdk.api.interstitial load callback, as the caller passes it.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitial adSlot, final TTInterstitialAdLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onInterstitialLoad();
            }
        });
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub closes right after show; the real ad waits for the user.
     */
    public void showAd(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialShow();
                    listener.onInterstitialClosed();
                }
            }
        });
    }
}
