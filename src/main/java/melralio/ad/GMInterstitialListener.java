/*
 * Maps GMInterstitialAdListener events onto the interaction listener and report listener for one
 * SplashAdInfo, reporting under gromore. Show reports action 1 each time; the first click reports
 * action 2 and sets info.clicked; closing becomes onAdDismissed; a failed show becomes onAdFailed
 * with a fixed message and no report. Open and leave-application events do nothing.
 */
package melralio.ad;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYInteractionView;

import melralio.util.MessageBuilder;

public class GMInterstitialListener implements GMInterstitialAdListener {
    public final LYInteractionView.OnInteractionListener listener;
    public final SplashAdInfo info;

    public GMInterstitialListener(SplashAdInfo info, LYInteractionView.OnInteractionListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void onInterstitialShow() {
        if (listener != null) {
            listener.onAdShow();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            // reportAd reads getReportListener() with no check of its own, so the check above must
            // stay.
            MessageBuilder.reportAd("gromore", "chaping", 1);
        }
    }

    @Override
    public void onInterstitialShowFail(AdError adError) {
        if (listener != null) {
            listener.onAdFailed("播放失败");
        }
    }

    @Override
    public void onInterstitialAdClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            if (!info.clicked) {
                info.clicked = true;
                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gromore", "chaping", 2);
            }
        }
    }

    @Override
    public void onInterstitialClosed() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }
}
