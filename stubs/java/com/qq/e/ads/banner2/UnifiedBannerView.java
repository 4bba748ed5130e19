// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// a banner for one position id, itself the view that goes into the layout. loadAD answers on the
// main looper; the banner reports exposure once it is attached to a window.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final UnifiedBannerADListener listener;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setTag(posId);
    }

    /**
     * The seconds are ignored here; the SDK's banner rotates at that interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!exposed) {
                    exposed = true;
                    listener.onADExposure();
                }
            }
        });
    }
}
