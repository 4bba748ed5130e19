// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// one express native (feed) ad, itself the view that goes into the layout; it tells its bind
// status listener when it is attached to or detached from a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    private ViewBindStatusListener viewBindStatusListener;

    NativeExpressADView(Context context, String posId) {
        super(context);
        setTag(posId);
    }

    public void setViewBindStatusListener(ViewBindStatusListener listener) {
        this.viewBindStatusListener = listener;
    }

    public void render() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewBindStatusListener != null) {
            viewBindStatusListener.onAttachedToWindow();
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
