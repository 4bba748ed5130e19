/*
 * Relays a full-screen video ad's events for one SplashAdInfo to an optional interaction listener
 * and the report listener. A tap on the video bar counts as a click, closing counts as dismissal,
 * and completion or skipping is ignored.
 */
package melralio.ad;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYInteractionView;

import melralio.util.MessageBuilder;

public class FullScreenVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final LYInteractionView.OnInteractionListener listener;
    public final SplashAdInfo info;

    public FullScreenVideoListener(SplashAdInfo info, LYInteractionView.OnInteractionListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void onAdVideoBarClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            // Checked and set only under the report-listener check, so at most one click report
            // per SplashAdInfo, a flag the other listeners here share.
            if (!info.clicked) {
                info.clicked = true;
                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("toutiao", "chaping", 2);
            }
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            MessageBuilder.reportAd("toutiao", "chaping", 1);
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }
}
