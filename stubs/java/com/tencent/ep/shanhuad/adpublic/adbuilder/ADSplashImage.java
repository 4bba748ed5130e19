// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// an image splash. load puts the splash view into the container and, on the main looper, reports
// present and exposure, then dismissed after the countdown.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ep.shanhuad.adpublic.models.AdID;

public class ADSplashImage {

    // The splash counts down this long after it is shown.
    private static final long SPLASH_MILLIS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;

    public ADSplashImage(Activity activity) {
        this.activity = activity;
    }

    /**
     * skipView is the app's own skip button, or null for none.
     */
    public void load(final SplashAdListener listener, final AdID adID, final ViewGroup container, View skipView) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    FrameLayout view = new FrameLayout(activity);
                    view.setTag(adID.posID);
                    container.addView(view);
                }
                listener.onADPresent();
                listener.onADExposure();
            }
        });
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onADTick(0);
                listener.onADDismissed();
            }
        }, SPLASH_MILLIS);
    }
}
