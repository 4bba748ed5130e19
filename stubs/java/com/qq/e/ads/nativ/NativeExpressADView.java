// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// one express native (feed) ad, itself the view that goes into the layout. render() reports render
// success on the main looper; on attach it tells its bind status listener and reports exposure
// (once), and on detach it tells the bind status listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final NativeExpressAD.NativeExpressADListener adListener;
    private ViewBindStatusListener viewBindStatusListener;
    private boolean exposed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener adListener) {
        super(context);
        this.adListener = adListener;
        setTag(posId);
    }

    public void setViewBindStatusListener(ViewBindStatusListener listener) {
        this.viewBindStatusListener = listener;
    }

    /**
     * Always succeeds here; the SDK's render can end in onRenderFail instead.
     */
    public void render() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                adListener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewBindStatusListener != null) {
            viewBindStatusListener.onAttachedToWindow();
        }
        if (!exposed) {
            exposed = true;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onADExposure(NativeExpressADView.this);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewBindStatusListener != null) {
            viewBindStatusListener.onDetachedFromWindow();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (viewBindStatusListener != null) {
            viewBindStatusListener.onStartTemporaryDetach();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (viewBindStatusListener != null) {
            viewBindStatusListener.onFinishTemporaryDetach();
        }
    }

    public interface ViewBindStatusListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onStartTemporaryDetach();

        void onFinishTemporaryDetach();
    }
}
