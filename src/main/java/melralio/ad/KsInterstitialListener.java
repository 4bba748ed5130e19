/*
 * Relays KsInterstitialAd events for one SplashAdInfo to the interaction listener and report
 * listener, reporting under kuaishou, with the click reported once per info. Page dismiss, skip
 * and the video start, end and error callbacks do nothing, so only onAdClosed produces a
 * dismissal.
 */
package melralio.ad;

import com.kwad.sdk.api.KsInterstitialAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYInteractionView;

import melralio.util.MessageBuilder;

public class KsInterstitialListener implements KsInterstitialAd.AdInteractionListener {
    public final LYInteractionView.OnInteractionListener listener;
    public final SplashAdInfo info;

    public KsInterstitialListener(SplashAdInfo info, LYInteractionView.OnInteractionListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            if (!info.clicked) {
                info.clicked = true;
                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("kuaishou", "chaping", 2);
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            MessageBuilder.reportAd("kuaishou", "chaping", 1);
        }
    }

    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onSkippedAd() {

    }

    /**
     * The error codes are dropped; no failure reaches the listener from here.
     */
    @Override
    public void onVideoPlayError(int i, int i1) {

    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onVideoPlayStart() {

    }
}
