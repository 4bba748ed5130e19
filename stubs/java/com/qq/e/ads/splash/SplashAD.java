// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// a splash for one position id. fetchAndShowIn puts the splash view into the container and, on
// the main looper, reports loaded, present and exposure, then dismissed after the countdown.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SplashAD {

    // The splash counts down this long after it is shown.
    private static final long SPLASH_MILLIS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                if (container != null) {
                    FrameLayout view = new FrameLayout(context);
                    view.setTag(posId);
                    container.addView(view);
                }
                listener.onADPresent();
                listener.onADExposure();
            }
        });
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a final tick of 0 is reported; the SDK ticks through the countdown.
                listener.onADTick(0);
                listener.onADDismissed();
            }
        }, SPLASH_MILLIS);
    }
}
