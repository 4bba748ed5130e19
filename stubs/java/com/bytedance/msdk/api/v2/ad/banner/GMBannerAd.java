// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a banner for one ad unit. loadAd answers on the main looper; the banner view is a plain
// FrameLayout tagged with the ad unit id.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final String adUnitId;
    private View bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Always reports loaded here, never a failure, unlike the SDK, whose load can fail.
     */
    public void loadAd(GMAdSlotBanner adSlot, final GMBannerAdLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded();
            }
        });
    }

    public View getBannerView() {
        if (bannerView == null) {
            bannerView = new FrameLayout(activity);
            bannerView.setTag(adUnitId);
        }
        return bannerView;
    }
}
