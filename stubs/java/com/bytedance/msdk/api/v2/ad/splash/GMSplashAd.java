// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a splash for one ad unit. loadAd answers on the main looper; showAd puts the splash view into
// the container, reports show, and dismisses after the countdown.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {

    // The splash counts down this long after it is shown.
    private static final long SPLASH_MILLIS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final String adUnitId;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds at once here; the SDK can fail or time out, reported to the callback.
     */
    public void loadAd(GMAdSlotSplash adSlot, final GMSplashAdLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (container != null) {
            FrameLayout view = new FrameLayout(activity);
            view.setTag(adUnitId);
            container.addView(view);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        }, SPLASH_MILLIS);
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo(1, "pangle", adUnitId, "0");
    }
}
