// Stand-in for the wannuosili ("ylb") ad SDK (com.wannuosili.sdk), which no registry serves:
// a loaded rewarded video; showing it runs show, video complete, reward verify and close on the
// main looper.
package com.wannuosili.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WNRewardVideoAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String slotId;
    private InteractionListener listener;

    WNRewardVideoAd(String slotId) {
        this.slotId = slotId;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "reward_" + slotId);
                    listener.onAdClose();
                }
            }
        });
    }

    public interface RewardVideoAdListener {
        void onLoad(WNRewardVideoAd ad);

        void onError(int code, String msg);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
