/*
 * Listens to a TTNativeExpressAd interstitial tied to a SplashAdInfo: when rendering succeeds it
 * shows the ad on the given activity. Show, click and dismiss go to an optional listener, and show
 * and click also go to the manager's report listener. A show reports action 1 on every call, while
 * a click reports action 2 only the first time for each SplashAdInfo, tracked by info.clicked.
 */
package melralio.ad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYInteractionView;

import melralio.util.MessageBuilder;

public class ExpressInteractionAdapter implements TTNativeExpressAd.AdInteractionListener {
    public final LYInteractionView.OnInteractionListener listener;
    public final SplashAdInfo info;
    public final Activity activity;

    public ExpressInteractionAdapter(SplashAdInfo info, LYInteractionView.OnInteractionListener listener, Activity activity) {
        this.info = info;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAdDismiss() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (listener != null) {
            listener.onAdClicked();
        }
        // The clicked flag is set only while a report listener exists, so clicks made with none
        // set are not remembered and a later click can still report.
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            if (!info.clicked) {
                info.clicked = true;
                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("toutiao", "chaping", 2);
            }
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (listener != null) {
            listener.onAdShow();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            MessageBuilder.reportAd("toutiao", "chaping", 1);
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Shows whatever ad info.ttExpressAd holds at this moment, so it must be set before
        // rendering succeeds; a render failure leads to no show and no callback.
        info.ttExpressAd.showInteractionExpressAd(activity);
    }
}
