/*
 * Holds a loaded banner ad from one of three SDKs and puts it into a caller's container. show()
 * checks ttExpressAd, then gdtBannerView, then gmBannerAd, and acts only on the first non-null
 * one, so any later ones are ignored. The express ad's view is added only once rendering succeeds,
 * while the other two views are added at once. Each branch makes the container visible and empties
 * it before adding, so it ends up holding just the ad view.
 */
package melralio.ad;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYBannerAdView;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.banner2.UnifiedBannerView;

import melralio.util.MessageBuilder;

public class AdSlotInfo {

    public long timestamp;
    /**
     * Tag for the download log lines; the inner listener reads this field at each event, so a
     * later change relabels later lines.
     */
    public String logTag = "BannerAdInfo";

    public TTNativeExpressAd ttExpressAd;
    public UnifiedBannerView gdtBannerView;
    public GMBannerAd gmBannerAd;

    /**
     * The listener is used only to report a null container; success, render failure or a missing
     * ad produce no callback here. A second call replaces what the container holds, since every
     * branch removes all views first.
     */
    public void show(final ViewGroup container, LYBannerAdView.OnBannerAdListener listener) {
        if (container == null) {
            if (listener != null) {
                listener.onAdLoadFail("容器为空");
            }
            return;
        }
        if (ttExpressAd != null) {
            // Download events are wired only when both the manager and its download listener exist; otherwise no
            // download listener is set.
            if (LYAdManagerFactory.getLYAdManager() != null && LYAdManagerFactory.getLYAdManager().getDownloadListener() != null) {
                // Progress, pause and failure are only logged; finish and install are also passed
                // to the manager's download listener, which is looked up again at each event
                // rather than kept from the check above.
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadActive: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes), "_currBytes=", currBytes, logTag);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadPaused: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes), "_currBytes=", currBytes, logTag);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadFailed: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes), "_currBytes=", currBytes, logTag);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LYLog.d(logTag, MessageBuilder.buildString("onDownloadFinished: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes).toString());
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onDownloadFinished(fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LYLog.d(logTag, "onInstalled: appName=" + appName + "_fileName=" + fileName);
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onInstalled(fileName, appName);
                    }

                    @Override
                    public void onIdle() {
                        LYLog.d(logTag, "onIdle");
                    }
                });
            }

            // Set before render() so the render-success callback reaches this listener; render
            // failure, show and click are ignored, leaving the container as it was.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(view);
                }
            });
            // The container changes only inside onRenderSuccess above, not as part of this call.
            ttExpressAd.render();
        } else if (gdtBannerView != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(gdtBannerView);
        } else if (gmBannerAd != null) {
            // getBannerView may give null, in which case nothing is added and no callback fires.
            View view = gmBannerAd.getBannerView();
            if (view != null) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(view);
            }
        }
    }
}
