// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// loads native (feed) ads for one ad unit; loadAd answers on the main looper with one express ad.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String adUnitId;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Always one ad here, whatever count the slot asked for.
     */
    public void loadAd(GMAdSlotNative adSlot, final GMNativeAdLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<GMNativeAd> ads = new ArrayList<>();
                ads.add(new GMNativeAd(context, adUnitId));
                callback.onAdLoaded(ads);
            }
        });
    }
}
