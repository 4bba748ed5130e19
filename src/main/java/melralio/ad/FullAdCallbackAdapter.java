/*
 * Relays full-screen interstitial ad events from the mediation SDK to an optional
 * OnFullInteractionListener, and reports shows and clicks when the ad manager has a report
 * listener. A show is reported through MessageBuilder.reportAd each time it happens. A click calls
 * the report listener directly, and the holder's clicked flag limits this to one click report per
 * holder. Close and show failure are forwarded, and the remaining SDK callbacks do nothing.
 */
package melralio.ad;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYFullInteractionView;
import com.jalbero.base.utils.LYLog;
import melralio.util.MessageBuilder;

public class FullAdCallbackAdapter implements GMInterstitialFullAdListener {
    /**
     * Must be non-null and hold a loaded ad, because a show reads adInfo.ad and adInfo.tag, and a
     * click reads and sets adInfo.clicked.
     */
    public final FullAdHolder adInfo;
    /**
     * May be null; every forward checks it first.
     */
    public final LYFullInteractionView.OnFullInteractionListener listener;

    public FullAdCallbackAdapter(FullAdHolder adInfo, LYFullInteractionView.OnFullInteractionListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    @Override
    public void onInterstitialFullShow() {
        if (listener != null) {
            listener.onAdShow();
        }
        LYLog.e(adInfo.tag, "loadGromore adNetworkPlatformId: " + adInfo.ad.getAdNetworkPlatformId());
        LYLog.e(adInfo.tag, "loadGromore adNetworkRitId：" + adInfo.ad.getAdNetworkRitId());
        LYLog.e(adInfo.tag, "loadGromore preEcpm: " + adInfo.ad.getPreEcpm());
        // The show report is sent on every show, and only when getReportListener() is non-null.
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            final int F_PLAY = 0x1;
            MessageBuilder.reportAd("gromore", "full_chaping", F_PLAY);
        }
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onInterstitialFullClosed() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onInterstitialFullClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
            // The flag is set only inside the report-listener check, so a click made while no
            // report listener exists leaves it false and a later click can still report.
            if (!adInfo.clicked) {
                adInfo.clicked = true;
                final int F_CLICK = 0x2;
                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gromore", "full_chaping", F_CLICK);
            }
        }
    }

    @Override
    public void onInterstitialFullShowFail(AdError adError) {
        if (listener != null) {
            // Passes a fixed failure text; the details in adError are not forwarded.
            listener.onAdFailed("播放失败");
        }
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {

    }


    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }
}
