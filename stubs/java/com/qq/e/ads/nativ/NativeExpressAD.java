// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// loads express native (feed) ads for one position id. loadAD answers on the main looper with one
// ad view; render() reports render success, and the view reports exposure once it is attached.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * count is ignored: one view always comes back, where the SDK returns up to count.
     */
    public void loadAD(int count) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<NativeExpressADView> views = new ArrayList<>();
                views.add(new NativeExpressADView(context, posId, listener));
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }
}
