// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// an interstitial (or full-screen video) for one position id. Loads answer on the main looper;
// showing runs opened, exposure and closed there.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
                listener.onVideoCached();
                listener.onRenderSuccess();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Closed follows at once here; the SDK's ad stays up until the user closes it.
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }
}
