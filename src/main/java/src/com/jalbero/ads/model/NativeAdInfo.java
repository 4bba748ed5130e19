/*
 * Wraps one loaded feed ad from one of four ad SDKs and renders it into a container. A caller sets
 * platform, context, adViewGroup and the SDK ad field that matches platform, may register an
 * OnAdShowListener, then calls adRender, which picks a branch by platform and a non-null ad
 * object. Each branch wires that SDK's callbacks so shows and clicks reach showListener and the
 * report path, a dislike reaches removeItem, and the ad view ends up as the only child of
 * adViewGroup. The reported flag is shared by every branch, so one instance sends its click report
 * once.
 */
package com.jalbero.ads.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.nativ.NativeExpressADView;

import melralio.util.MessageBuilder;

final public class NativeAdInfo {

    /**
     * Tag for the toutiao download log lines; the other log calls in adRender pass literal tags.
     */
    public String logTag = "NativeAdInfo";
    /**
     * Set by the first click callback that finds a report listener; later clicks on this instance
     * still reach showListener but are not reported again.
     */
    public boolean reported;

    /**
     * Must be non-null before adRender, which calls platform.equals on it; a value that matches
     * none of the four branches renders nothing.
     */
    public String platform;

    /**
     * Also cast to Activity for the gromore and toutiao dislike callbacks, so on those platforms
     * it must be an Activity or adRender throws ClassCastException.
     */
    public Context context;

    /**
     * adRender reads only the field that matches platform; the other three may stay null.
     */
    public TTNativeExpressAd ttExpressAd;
    public GMNativeAd gmNativeAd;
    public KsFeedAd ksFeedAd;
    public NativeExpressADView gdtExpressAd;

    public long loadTime;

    public NativeAdInfo(Context context) {
        this.context = context;
    }

    /**
     * Target container: adRender clears it and adds the ad view, so it must be set before the view
     * is attached (before the render-success callback on gromore and toutiao, before adRender
     * itself on gdt and kuaishou).
     */
    public ViewGroup adViewGroup;

    /**
     * Host callbacks: onAdShow fires on every show event, onClick on every click whatever reported
     * says, and removeItem when the user picks a dislike reason, receiving adViewGroup and this
     * instance.
     */
    public interface OnAdShowListener {
        void onAdShow();

        void onClick(NativeAdInfo nativeAdInfo);

        void removeItem(View v, NativeAdInfo nativeAdInfo);

    }

    public OnAdShowListener showListener;

    public void setOnAdShowListener(OnAdShowListener showListener) {
        this.showListener = showListener;
    }

    public void adRender() {
        adRender(null);
    }

    /**
     * 显示信息流广告
     * The ad is always placed into the adViewGroup field; the group argument is not used.
     */
    public void adRender(ViewGroup group) {
        LYLog.d("NativeAdInfo", "viewShow");
        // gromore branch: all callbacks are set first and render() is called last, so the view is
        // only attached in onRenderSuccess, once the SDK has sized it.
        if (platform.equals(AdSlotConstants.platform_gromore) && gmNativeAd != null) {
            gmNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdShow() {
                    LYLog.d("NativeAdInfo", "gmNativeAd onAdShow");
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    // Shows are not limited by reported: each onAdShow reaches
                    // MessageBuilder.reportAd when a report listener exists. getLYAdManager() is
                    // used without a null check here, so it must be non-null when the SDK calls
                    // back.
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        MessageBuilder.reportAd(AdSlotConstants.platform_gromore, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                    }

                }

                @Override
                public void onAdClick() {
                    LYLog.d("NativeAdInfo", "gmNativeAd onAdClick");
                    if (showListener != null) {
                        showListener.onClick(NativeAdInfo.this);
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        // The click report goes to the listener itself, guarded by reported, while
                        // the show above goes through MessageBuilder.
                        if (!reported) {
                            reported = true;
                            LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_gromore, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                        }
                    }
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    View expressView = gmNativeAd.getExpressView();
                    // If the SDK has no express view, adViewGroup keeps whatever it held.
                    if (expressView == null) {
                        return;
                    }
                    // A View that still has a parent cannot be added to another one; this clears
                    // every child of the old parent, not just the ad view, e.g. when the same ad
                    // is rendered again into a new container.
                    if (expressView.getParent() != null) {
                        ViewGroup p = (ViewGroup) expressView.getParent();
                        p.removeAllViews();
                    }
                    int w;
                    int h;
                    // The pair -1 x -2 matches MATCH_PARENT (-1) and WRAP_CONTENT (-2) and is kept
                    // as those flags; any other pair, such as 300 x 150, is treated as dp and
                    // converted to pixels with LYDeviceUtils.dip2px.
                    if (width == -1 && height == -2) {
                        w = ViewGroup.LayoutParams.MATCH_PARENT;
                        h = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        w = LYDeviceUtils.dip2px(context, width);
                        h = LYDeviceUtils.dip2px(context, height);
                    }
                    LYLog.d("NativeAdInfo", "onRenderSuccess: 原始大小=" + width + "x" + height);
                    LYLog.d("NativeAdInfo", "onRenderSuccess: 实际大小=" + w + "x" + h);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                    NativeAdInfo.this.adViewGroup.removeAllViews();
                    NativeAdInfo.this.adViewGroup.addView(expressView, params);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }
            });
            // Only onSelected acts: it passes adViewGroup and this instance to removeItem so the
            // host can drop the item; show, cancel and refuse do nothing.
            gmNativeAd.setDislikeCallback((Activity) context, new TTDislikeCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    if (showListener != null) {
                        showListener.removeItem(NativeAdInfo.this.adViewGroup, NativeAdInfo.this);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
            gmNativeAd.render();

        } else if (platform.equals(AdSlotConstants.platform_toutiao) && ttExpressAd != null) {
            // toutiao branch: the download listener is attached only if a manager and its download
            // listener exist when adRender runs; otherwise download events are never forwarded to
            // the host.
            if (LYAdManagerFactory.getLYAdManager() != null && LYAdManagerFactory.getLYAdManager().getDownloadListener() != null) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LYLog.d(logTag, "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadActive: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadPaused: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadFailed: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadFinished: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes);
                        // getDownloadListener() is called again here rather than captured, so it must still be
                        // non-null when the download finishes.
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onDownloadFinished(fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LYLog.d(logTag, "onInstalled: appName=" + appName + "_fileName=" + fileName);
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onInstalled(fileName, appName);
                    }
                });
            }
            // Show, click and dislike handling mirrors the gromore branch; here the SDK hands the
            // rendered view straight to onRenderSuccess.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        MessageBuilder.reportAd(AdSlotConstants.platform_toutiao, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onAdClicked(View view, int type) {
                    if (showListener != null) {
                        showListener.onClick(NativeAdInfo.this);
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        if (!reported) {
                            reported = true;
                            LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_toutiao, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                        }
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The old parent is cleared first, as in the gromore branch; the view is then
                    // added with default layout params, and the reported width and height are not
                    // used.
                    if (view.getParent() != null) {
                        ViewGroup p = (ViewGroup) view.getParent();
                        p.removeAllViews();
                    }
                    NativeAdInfo.this.adViewGroup.removeAllViews();
                    NativeAdInfo.this.adViewGroup.addView(view);
                }

            });
            // Dislike selection is routed to removeItem the same way as in the gromore branch; the
            // enforce flag is not read.
            ttExpressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    if (showListener != null) {
                        showListener.removeItem(NativeAdInfo.this.adViewGroup, NativeAdInfo.this);
                    }

                }

                @Override
                public void onCancel() {

                }
            });
            // render() comes after every listener is set, so no callback can arrive before its
            // handler exists.
            ttExpressAd.render();
        } else if (platform.equals(AdSlotConstants.platform_gdt) && gdtExpressAd != null) {
            // gdt branch: attaching the view to a window counts as the show, so onAdShow and the
            // show report fire each time the view is attached again.
            gdtExpressAd.setViewBindStatusListener(new NativeExpressADView.ViewBindStatusListener() {
                @Override
                public void onAttachedToWindow() {
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        MessageBuilder.reportAd(AdSlotConstants.platform_gdt, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                    }
                }

                @Override
                public void onDetachedFromWindow() {

                }

                @Override
                public void onStartTemporaryDetach() {

                }

                @Override
                public void onFinishTemporaryDetach() {

                }
            });
            // Unlike gromore and toutiao, the view is placed into adViewGroup before render(),
            // after being detached from any old parent.
            adViewGroup.removeAllViews();
            if (gdtExpressAd.getParent() != null) {
                ViewGroup p = (ViewGroup) gdtExpressAd.getParent();
                p.removeAllViews();
            }
            adViewGroup.addView(gdtExpressAd);
            gdtExpressAd.render();
        } else if (platform.equals(AdSlotConstants.platform_kuaishou) && ksFeedAd != null) {
            // kuaishou branch: there is no render call; the listener is set before the feed view
            // is obtained and added directly.
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (showListener != null) {
                        showListener.onClick(NativeAdInfo.this);
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        // Shares the reported flag with the other branches, so only the first
                        // click on this instance is reported.
                        if (!reported) {
                            reported = true;
                            LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_kuaishou, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        MessageBuilder.reportAd(AdSlotConstants.platform_kuaishou, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                    }
                }

                // Dislike arrives through the interaction listener here rather than a separate
                // dislike callback.
                @Override
                public void onDislikeClicked() {
                    if (showListener != null) {
                        showListener.removeItem(NativeAdInfo.this.adViewGroup, NativeAdInfo.this);
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }
            });
            // getFeedView can return null, in which case adViewGroup is not cleared and keeps its
            // current children.
            View view = ksFeedAd.getFeedView(context);
            if (view != null) {
                if (view.getParent() != null) {
                    ViewGroup p = (ViewGroup) view.getParent();
                    p.removeAllViews();
                }
                adViewGroup.removeAllViews();
                adViewGroup.addView(view);
            }
        }
        // Logged whichever branch ran, including when no branch matched and nothing was shown.
        LYLog.d("LYNativeAdView", "显示广告");
    }


}
