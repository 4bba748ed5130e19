// Stand-in for the wannuosili ("ylb") ad SDK (com.wannuosili.sdk), which no registry serves:
// loads rewarded videos; a load answers on the main looper with an ad made from the slot id.
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;

public class WNAdManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    WNAdManager() {
    }

    public void loadRewardVideoAd(final WNAdSlot adSlot, final WNRewardVideoAd.RewardVideoAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(new WNRewardVideoAd(adSlot.slotId));
            }
        });
    }
}
