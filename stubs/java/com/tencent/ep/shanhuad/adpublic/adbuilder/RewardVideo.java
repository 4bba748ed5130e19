// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// a rewarded video. load answers on the main looper; showAD runs play, complete and close there.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;

public class RewardVideo {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RVListener listener;

    public void load(final RVListener listener, Activity activity, AdID adID) {
        this.listener = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.loaded();
            }
        });
    }

    public void showAD() {
        final RVListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onVideoPlay();
                l.onVideoComplete();
                l.onClose();
            }
        });
    }

    public interface RVListener {
        void loaded();

        void onClick();

        void onVideoPlay();

        void onVideoComplete();

        void onClose();

        void onAdError(ADError adError);
    }
}
