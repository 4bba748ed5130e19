// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// a rewarded video for one ad unit. loadAd answers on the main looper; showRewardAd runs show there
// with the video as a view over the activity (a tap on it is a click on the ad), then in the next
// message video complete, reward verify (with the slot's reward) and close; no network.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private GMAdSlotRewardVideo adSlot;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        this.adSlot = adSlot;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK plays the video until it is watched or skipped; this stub ends it in the next
     * message.
     */
    public void showRewardAd(final Activity activity) {
        final String name = adSlot != null ? adSlot.getRewardName() : "";
        final int amount = adSlot != null ? adSlot.getRewardAmount() : 0;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                final ViewGroup screen = (ViewGroup) activity.getWindow().getDecorView();
                final View video = new View(activity);
                video.setTag(adUnitId);
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRewardClick();
                    }
                });
                screen.addView(video);
                listener.onRewardedAdShow();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        screen.removeView(video);
                        played(name, amount);
                    }
                });
            }
        });
    }

    private void played(final String name, final int amount) {
        if (listener == null) {
            return;
        }
        listener.onVideoComplete();
        listener.onRewardVerify(new RewardItem() {
            @Override
            public float getAmount() {
                return amount;
            }

            @Override
            public String getRewardName() {
                return name;
            }
        });
        listener.onRewardedAdClosed();
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo(1, "pangle", adUnitId, "0");
    }
}
