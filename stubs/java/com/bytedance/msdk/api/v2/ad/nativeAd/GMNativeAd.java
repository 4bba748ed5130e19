// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// one loaded express native (feed) ad. render() answers on the main looper with its express view,
// which reports show once it is attached to a window.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.TTDislikeCallback;

public class GMNativeAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View expressView;
    private GMNativeExpressAdListener listener;
    private boolean shown;

    GMNativeAd(Context context, String adUnitId) {
        this.expressView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!shown && listener != null) {
                            shown = true;
                            listener.onAdShow();
                        }
                    }
                });
            }
        };
        this.expressView.setTag(adUnitId);
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK calls it when the user picks a dislike reason.
     */
    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
    }

    public void render() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // -1 x -2: match the parent's width, wrap the height.
                    listener.onRenderSuccess(-1, -2);
                }
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }
}
