/*
 * Loads one splash ad into a container supplied by the caller, and falls back from one ad network
 * to the next until one fills it or no candidate slot is left. loadAd asks AdConfigHelper for the
 * page's slots and tries the gromore slot first. Every load failure goes through reportLoadFail to
 * loadNextPlatform, which picks another slot and hands it to that platform's loader. Each loader
 * forwards SDK events to OnSplashListener and sends show reports and at most one click report.
 * State for the later small-window features is kept in static or singleton storage: the kuaishou
 * ad in mKsSplashScreenAd, and the toutiao ad and view in SplashClickEye.
 */
package com.jalbero.ads.view;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.dalriria.ads.DalriRiaSplash;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melralio.ad.AdConfig2;
import melralio.splash.SplashClickEye;
import melralio.slot.AdConfigHelper;
import melralio.util.MessageBuilder;

/**
 * The loaders reach each other only through reportLoadFail and loadNextPlatform, so a chain of
 * fallback loads shares this instance's clicked flag, failedSlotIds and container.
 */
public final class LYSplashView {

    /**
     * This is an instance field used as the log tag; the static methods write the literal class
     * name instead.
     */
    public String TAG = "LYSplashView";
    /**
     * This is the page-level key passed to AdConfigHelper and logged as "page". The loader methods
     * take a parameter with the same name that shadows this field, and that parameter holds the
     * network slot id.
     */
    public String slotId;
    /**
     * When this is null or empty, fallback picks slots at random or by weight. When it is set, the
     * gromore-failure path takes the first non-gromore slot of this platform, while the
     * non-gromore failure path picks nothing and ends in onAdFailed.
     */
    public String preferredPlatform;
    public Activity activity;
    public ViewGroup container;
    public OnSplashListener listener;
    /**
     * Holds the ids of slots that failed on non-gromore loads, for the life of the instance, so
     * that getSlotsExcluding skips them. Gromore failures, including the empty id sent from
     * loadAd, are never added because those calls pass isGM true.
     */
    public List<String> failedSlotIds = new ArrayList<>();
    /**
     * Only the toutiao loader reads this; it is subtracted from the device height in the requested
     * image size.
     */
    public int logoHeight;
    /**
     * Makes each instance send at most one click report, across all platforms tried in one
     * fallback chain and however many click events arrive. Show reports have no such guard.
     */
    public boolean clicked = false;


    /**
     * When true, toutiao splashes are also prepared for the click-eye mini window, subject to the
     * TT SDK version check.
     */
    public boolean clickEyeSupported;  // 是否是使用开屏点睛功能，默认不使用
    /**
     * This also decides whether a loaded kuaishou ad is kept in mKsSplashScreenAd for a later
     * showSplashMiniWindow call.
     */
    public boolean needShowMiniWindow; //快手广告,可以将广告最小化(小视频播放)，默认false
    /**
     * Holds the network platform id from the last shown gromore ad's ecpm info and is passed to
     * the report listener. It starts at 0 and keeps its earlier value when a show carries no ecpm
     * info.
     */
    public int splashCount;

    //setter
    public void setClickEyeSupport(boolean supported) {
        clickEyeSupported = supported;
    }

    public void setLogoHeight(int height) {
        logoHeight = height;
    }

    public void setNeedShowMiniWindow(boolean needShow) {
        needShowMiniWindow = needShow;
    }



    /**
     * onAdFailed is sent only when loadAd's preconditions fail or no slot is left; failures of
     * single slots stay inside the fallback chain. onAdLoaded comes on load for toutiao and
     * kuaishou, on present for gdt and dalriria, and never on the gromore path. onAdTick comes
     * only from gdt and dalriria.
     */
    public interface OnSplashListener {

        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdDismissed();

        void onAdShow();

        void onAdClick();

        void onAdTick(long millisecond);

    }


    // 广告加载失败
    public final void reportLoadFail(String platform, String id, String msg, boolean gm) {
        // Logs the failure, then moves on to another slot only while the activity is still
        // running. If the activity has finished, the chain stops here and the listener gets no
        // callback. The gm flag tells loadNextPlatform which pool of candidates to draw from.
        LYLog.d(TAG, MessageBuilder.buildString("loadFail: page=")
                .append(slotId)
                .append("|platform=")
                .append(platform)
                .append("|id=")
                .append(id)
                .append("|error=")
                .append(msg)
                .toString());
        if (!LYDeviceUtils.isActivityFinished(activity)) {
            loadNextPlatform(id, gm);
        } else {
            LYLog.v(TAG, "activity distroy");
        }
    }

    /**
     * 加载下一个广告位
     *
     * @param id 当前广告位
     */
    public final void loadNextPlatform(String id, boolean isGM) {
        // On the non-gromore path, the failed id is recorded and, with no preferred platform, a
        // slot is chosen uniformly among the page's remaining slots; with three left, for example,
        // nextInt(3) picks one. On the gromore path, a number from 0 to 99 is drawn and the list
        // is scanned in order for the first non-gromore slot whose weight exceeds it. With a
        // preferred platform, the first slot of that platform is taken instead.
        AdConfig2 d = null;
        if (!isGM) {
            failedSlotIds.add(id);
            if (TextUtils.isEmpty(preferredPlatform)) {
                List<AdConfig2> ds = AdConfigHelper.getInstance(activity).getSlotsExcluding(slotId, failedSlotIds);
                if (ds != null && ds.size() > 0) {
                    d = ds.get(new Random().nextInt(ds.size()));
                }
            }
        } else {
            //gm加载失败，随机出一个广告位进行加载
            List<AdConfig2> ds = AdConfigHelper.getInstance(activity).getNonGromoreSlots(slotId);
            if (ds != null && ds.size() > 0) {
                int random = new Random().nextInt(100);
                LYLog.d(TAG, "random: " + random);
                for (AdConfig2 adConfig2 : ds) {
                    if (TextUtils.isEmpty(preferredPlatform)) {
                        // Example: with weights 30 then 70 and a draw of 50, the first slot fails
                        // because 50 < 30 is false, and the second matches. With a draw of 85,
                        // neither matches, d stays null, and the chain ends in onAdFailed.
                        if (random < adConfig2.weight) {
                            d = adConfig2;
                            break;
                        }
                    } else {
                        if (preferredPlatform.equals(adConfig2.platform)) {
                            d = adConfig2;
                            break;
                        }
                    }
                }
            }
        }
        // A null here ends the chain. This happens when every candidate is excluded, the list is
        // empty, no weight exceeds the draw, or a preferred platform is set on the non-gromore
        // path.
        if (d == null) {
            LYLog.d(TAG, "loadFail: 未找到广告位");
            if (listener != null) {
                listener.onAdFailed("未找到广告位");
            }
            return;
        }
        LYLog.d(TAG, MessageBuilder.buildString("platform=")
                .append(d.platform)
                .append("|id=")
                .append(d.slotId)
                .toString());
        // Each loader reports its own failures with gm false. After the first fallback, the chain
        // therefore runs on the growing exclusion list until no slots remain.
        if ("toutiao".equals(d.platform)) {
            loadTouTiaoSplash(d.slotId);
        } else if ("gdt".equals(d.platform)) {
            loadGdtSplash(d.slotId);
        } else if ("dalriria".equals(d.platform)) {
            loadDalriRiaSplash(d.slotId);
        } else if ("kuaishou".equals(d.platform)) {
            loadKuaiShouSplash(d.slotId);
        } else {
            // An unknown platform is treated as a failed slot: its id is excluded and the next
            // slot is tried, so unknown entries are skipped rather than ending the load.
            reportLoadFail(d.platform, d.slotId, "未支持的广告位", false);
        }
    }


    /**
     * 加载穿山甲开屏广告
     *
     * @param slotId 广告位id
     */
    private void loadTouTiaoSplash(String slotId) {
        // Without a TT manager, this slot counts as failed and the chain moves on.
        TTAdManager ttAdManager = LYAdManagerFactory.getLYAdManager().getTTAdManager();
        if (ttAdManager == null) {
            LYLog.d(TAG, "loadTouTiaoSplash onError:广告插件加载失败");
            reportLoadFail("toutiao", slotId, "广告插件加载失败", false);
            return;
        }

        // Clears click-eye before every toutiao load, so a flag left by an earlier ad cannot let
        // showSplashClickEyeView run. Only the listener registered in setupClickEye sets the flag
        // again, from the SDK's support answer.
        SplashClickEye.getInstance().setEnabled(false);
        int width = LYDeviceUtils.getDeviceWidth(activity);
        int height = LYDeviceUtils.getDeviceHeight(activity);

        // Requests an image the size of the screen minus the logo height; for example, a 1080x2340
        // screen with logoHeight 300 asks for 1080x2040.
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setImageAcceptedSize(width, height - logoHeight)
                .build();
        TTAdNative tTAdNative = ttAdManager.createAdNative(activity);

        final String finalSlotId = slotId;
        // The final argument is a 5000 ms load timeout, the same value the gromore load uses. A
        // timeout falls back exactly like an error.
        tTAdNative.loadSplashAd(adslot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                LYLog.d(TAG, "loadTouTiaoSplash onError: " + s);
                reportLoadFail("toutiao", finalSlotId, s, false);
            }

            @Override
            public void onTimeout() {
                LYLog.d(TAG, "loadTouTiaoSplash onTimeout");
                reportLoadFail("toutiao", finalSlotId, "超时", false);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // onAdLoaded goes out before the view is attached, so the listener learns of
                // success before the container changes.
                LYLog.d(TAG, "loadTouTiaoSplash onSplashAdLoad");
                if (listener != null) {
                    listener.onAdLoaded();
                }

                // The TT download listener is set only when the manager has its own download
                // listener. Finish and install events are forwarded to it, while idle, progress,
                // pause and failure events are only logged.
                if (LYAdManagerFactory.getLYAdManager() != null
                        && LYAdManagerFactory.getLYAdManager().getDownloadListener() != null) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LYLog.d(TAG, "onIdle");
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String fileName, String appName) {
                            MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadActive: appName=", appName,
                                            "_fileName=", fileName, "_totalBytes=")
                                            .append(l),
                                    "_currBytes=", l1, TAG);
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String fileName, String appName) {
                            MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadPaused: appName=", appName,
                                            "_fileName=", fileName, "_totalBytes=")
                                            .append(l),
                                    "_currBytes=", l1, TAG);
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String fileName, String appName) {
                            MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadFailed: appName=", appName,
                                            "_fileName=", fileName, "_totalBytes=")
                                            .append(l),
                                    "_currBytes=", l1, TAG);
                        }

                        @Override
                        public void onDownloadFinished(long l, String fileName, String appName) {
                            LYLog.d(TAG, MessageBuilder.buildString("onDownloadFinished: appName=", appName,
                                            "_fileName=", fileName, "_totalBytes=")
                                    .append(l)
                                    .toString());
                            LYAdManagerFactory.getLYAdManager().getDownloadListener().onDownloadFinished(fileName, appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LYLog.d(TAG, "onInstalled: appName=" + appName + "_fileName=" + fileName);
                            LYAdManagerFactory.getLYAdManager().getDownloadListener().onInstalled(fileName, appName);
                        }
                    });
                }

                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        LYLog.d(TAG, "loadTouTiaoSplash onAdClicked");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                        // The clicked guard stops repeated clicks, and clicks on a later fallback
                        // ad of the same instance, from being reported twice. A missing report
                        // listener skips only the report, not the guard check order.
                        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                            if (!clicked) {
                                clicked = true;
                                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("toutiao", "splash", 2);
                            }
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        LYLog.d(TAG, "loadTouTiaoSplash onAdShow");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                            // The null check only decides whether to report; the show report
                            // itself goes through MessageBuilder.reportAd rather than the listener
                            // fetched here.
                            MessageBuilder.reportAd("toutiao", "splash", 1);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // Both a skip and a countdown end close the splash from the caller's view,
                        // so both become onAdDismissed.
                        LYLog.d(TAG, "loadTouTiaoSplash onAdSkip");
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        LYLog.d(TAG, "loadTouTiaoSplash onAdTimeOver");
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }

                });

                View splashView = ttSplashAd.getSplashView();

                // Click-eye is set up only when both the caller opts in and the TT SDK version code
                // is above 3600 (SDK 3.6 or later). showSplashClickEyeView uses the same gate.
                if (clickEyeSupported && LYAdManagerFactory.getLYAdManager().getTTSdkVersionCode() > 3600) {
                    setupClickEye(ttSplashAd, splashView);
                }

                // Removes any earlier children, such as a view left by a failed ad, so the
                // container holds only this splash view.
                container.removeAllViews();
                container.addView(splashView);

            }
        }, 5000);

    }

    /**
     * 加载广点通开屏广告
     *
     * @param slotId 广告位id
     */
    private void loadGdtSplash(String slotId) {
        // The gdt SDK loads and shows in one call: fetchAndShowIn fills the container itself, so
        // no view is added here. onADPresent, not onADLoaded, is what tells the listener the ad
        // loaded.
        SplashAD GdtSplashAD = new SplashAD(activity, slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                LYLog.d(TAG, "GdtAd onADDismissed");
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                LYLog.d(TAG, MessageBuilder.buildString("GdtAd onNoAD: ")
                        .append(adError.getErrorMsg())
                        .toString());
                // The captured slotId is the method parameter, so the failing gdt slot is the one
                // added to failedSlotIds.
                reportLoadFail("gdt", slotId, adError.getErrorMsg(), false);
            }

            @Override
            public void onADPresent() {
                LYLog.d(TAG, "GdtAd onADPresent");
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onADClicked() {
                LYLog.d(TAG, "GdtAd onADClicked");
                if (listener != null) {
                    listener.onAdClick();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    if (!clicked) {
                        clicked = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gdt", "splash", 2);
                    }
                }
            }

            @Override
            public void onADTick(long l) {
                LYLog.d(TAG, "GdtAd onADTick: " + l);
                if (listener != null) {
                    listener.onAdTick(l);
                }
            }

            @Override
            public void onADExposure() {
                LYLog.d(TAG, "GdtAd onADExposure");
                if (listener != null) {
                    listener.onAdShow();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    MessageBuilder.reportAd("gdt", "splash", 1);
                }
            }

            @Override
            public void onADLoaded(long l) {
                // Only logged; the load signal to the listener waits for onADPresent.
                LYLog.d(TAG, "GdtAd onADLoaded: " + l);
            }
        });
        GdtSplashAD.fetchAndShowIn(container);
    }

    /**
     * 加载ShanHu开屏广告
     *
     * @param slotId 广告位id
     */
    private void loadDalriRiaSplash(String slotId) {
        // Follows the same pattern as gdt: onADPresent maps to onAdLoaded, and onNoAD joins the
        // code and message into the failure text, so code 5 with message "x" gives "5_x".
        DalriRiaSplash dalriRiaSplash = new DalriRiaSplash(activity, slotId, new DalriRiaSplash.SplashADListener() {
            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    if (!clicked) {
                        clicked = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("dalriria", "splash", 2);
                    }
                }
            }

            @Override
            public void onADDismissed() {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onAdShow();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    MessageBuilder.reportAd("dalriria", "splash", 1);
                }
            }

            @Override
            public void onADPresent() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(int errorCode, String msg) {
                reportLoadFail("dalriria", slotId, errorCode + "_" + msg, false);
            }

            @Override
            public void onADTick(long tick) {
                if (listener != null) {
                    listener.onAdTick(tick);
                }
            }
        });
        // DalriRia also fills the container itself.
        dalriRiaSplash.loadAd(container);

    }

    public static KsSplashScreenAd mKsSplashScreenAd;

    /**
     * 加载快手开屏广告
     *
     * @param slotId 广告位id
     */
    private void loadKuaiShouSplash(final String slotId) {
        // Drops any kuaishou ad kept from an earlier load, so showSplashMiniWindow cannot show a
        // stale one. A new ad is kept only after a successful load with needShowMiniWindow set.
        mKsSplashScreenAd = null;
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();

        // Kuaishou slot ids must be decimal numbers. Otherwise Long.parseLong throws
        // NumberFormatException before any request is sent, and no fallback happens.
        KsScene ksScene = new KsScene.Builder(Long.parseLong(slotId))
                // 当needShowMiniWindow为true时，表示使用最小化功能
                .needShowMiniWindow(needShowMiniWindow)
                .build();
        if (ksLoadManager != null) {
            ksLoadManager.loadSplashScreenAd(ksScene, new KsLoadManager.SplashScreenAdListener() {

                @Override
                public void onError(int i, String s) {
                    LYLog.d(TAG, "loadKuaiShouAd onError: " + s);
                    reportLoadFail("kuaishou", slotId, i + "_" + s, false);
                    mKsSplashScreenAd = null;
                }

                @Override
                public void onRequestResult(int i) {
                    LYLog.d(TAG, "loadKuaiShouAd onRequestResult: " + i);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                    // A null ad is handled like a load error, so the chain moves on.
                    if (splashScreenAd == null) {
                        reportLoadFail("kuaishou", slotId, "对象为空", false);
                        mKsSplashScreenAd = null;
                        return;
                    }
                    if (needShowMiniWindow) {
                        mKsSplashScreenAd = splashScreenAd;
                    }
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    // getView builds the ad view bound to these interaction callbacks. The view is
                    // attached to the cleared container at the end of this method.
                    View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            // A click drops the kept ad, so a clicked ad is never reopened as a
                            // mini window.
                            mKsSplashScreenAd = null;
                            LYLog.d(TAG, "loadKuaiShouAd onAdClicked");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                            if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                                if (!clicked) {
                                    clicked = true;
                                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("kuaishou", "splash", 2);
                                }
                            }
                        }

                        @Override
                        public void onAdShowError(int i, String s) {
                            LYLog.d(TAG, "loadKuaiShouAd onAdShowError");
                            // A show error also falls back to the next slot, even though
                            // onAdLoaded has already been sent for this ad.
                            reportLoadFail("kuaishou", slotId, i + "_" + s, false);
                        }

                        @Override
                        public void onAdShowStart() {
                            LYLog.d(TAG, "loadKuaiShouAd onAdShowStart");
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                                MessageBuilder.reportAd("kuaishou", "splash", 1);
                            }
                        }

                        @Override
                        public void onAdShowEnd() {
                            LYLog.d(TAG, "loadKuaiShouAd onAdShowEnd");
                            // Both the end of the show and a skip map to onAdDismissed.
                            if (listener != null) {
                                listener.onAdDismissed();
                            }
                        }

                        @Override
                        public void onSkippedAd() {
                            LYLog.d(TAG, "loadKuaiShouAd onSkippedAd");
                            if (listener != null) {
                                listener.onAdDismissed();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogCancel() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                    container.removeAllViews();
                    container.addView(view);

                }
            });
        } else {
            // When KsAdSDK returns no load manager, this slot counts as failed.
            reportLoadFail("kuaishou", slotId, "SDK初始化失败", false);
        }
    }


    /**
     * Loads through gromore mediation. Its failures pass gm true, so fallback uses the weighted
     * non-gromore pool and does not add this id to failedSlotIds. A successful load shows into
     * container, which loadAd sets first.
     */
    public final void loadGromoreAd(String slotId) {
        // If the mediation config has not loaded, this fails at once so that fallback starts
        // without waiting for a timeout.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            LYLog.d(TAG, "loadTouTiaoSplash onError:广告插件加载失败");
            reportLoadFail("gromore", slotId, "广告插件加载失败", true);
            return;
        }
        // The same ad instance is captured by the show listener and the load callback, so showAd
        // and getShowEcpm act on it.
        final GMSplashAd ad = new GMSplashAd(activity, slotId); //此处传入activity
        ad.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                LYLog.d(TAG, "loadGromore onAdClicked");
                if (listener != null) {
                    listener.onAdClick();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    if (!clicked) {
                        clicked = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gromore", "splash", 2);
                    }
                }
            }

            @Override
            public void onAdShow() {
                LYLog.d(TAG, "loadGromore onAdShow");
                if (listener != null) {
                    listener.onAdShow();
                }
                // Reads the shown ad's platform id and pre-ecpm. With no ecpm info, ecpm stays
                // "-1" and splashCount keeps its earlier value.
                GMAdEcpmInfo showEcpm = ad.getShowEcpm();
                String ecpm = "-1";
                if (showEcpm != null) {
                    splashCount = showEcpm.getAdNetworkPlatformId();
                    ecpm = showEcpm.getPreEcpm();
                }
                // Unlike the other platforms, the gromore show report goes straight to the report
                // listener and carries the platform id and ecpm.
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gromore",
                            "splash", splashCount, ecpm, 1);
                }
            }

            @Override
            public void onAdShowFail(AdError adError) {
                LYLog.d(TAG, "loadGromore onAdShowFail: " + (adError != null ? adError.message : ""));
                // A show failure after a successful load also triggers fallback. A fixed message
                // is used when the SDK passes a null error.
                reportLoadFail("gromore", slotId, adError != null ? adError.message : "展示失败", true);
            }

            @Override
            public void onAdSkip() {
                LYLog.d(TAG, "loadGromore onAdSkip");
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onAdDismiss() {
                LYLog.d(TAG, "loadGromore onAdDismiss");
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

        });

        // Requests the full device size with no logo subtraction, a 5000 ms timeout and preloading
        // on. The gromore SDK fills the container once showAd is called.
        ad.loadAd(new GMAdSlotSplash.Builder()
                .setImageAdSize(LYDeviceUtils.getDeviceWidth(activity),
                        LYDeviceUtils.getDeviceHeight(activity))
                .setSplashPreLoad(true)
                .setMuted(false)
                .setVolume(1.0F)
                .setTimeOut(5000)
                .setSplashButtonType(1)
                .setDownloadType(1).build(), new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                LYLog.d(TAG, "loadGromore onSplashAdLoadSuccess");
                // The ad is shown only after a successful load.
                ad.showAd(container);
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                LYLog.d(TAG, MessageBuilder.buildString("loadGromore onSplashAdLoadFail: ")
                        .append(adError.message)
                        .toString());
                reportLoadFail("gromore", slotId, adError.message, true);

            }

            @Override
            public void onAdLoadTimeout() {
                // A load timeout is treated like a load failure and sends the chain to the
                // non-gromore pool.
                reportLoadFail("gromore", slotId, "广告超时", true);
            }
        });
    }

    /**
     * Use this constructor to pin fallback to one platform; see preferredPlatform for how that
     * changes slot choice.
     */
    public LYSplashView(Activity activity, String preferredPlatform, String slotId, OnSplashListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.preferredPlatform = preferredPlatform;
        this.listener = listener;
    }

    /**
     * Leaves preferredPlatform null, so fallback chooses slots at random or by weight.
     */
    public LYSplashView(Activity activity, String slotId, OnSplashListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    /**
     * Shows the toutiao splash as a small click-eye window on a later screen. It needs the
     * manager, a TT SDK version code above 3600, SDK support recorded by isSupportSplashClickEye,
     * and an ad and view saved by setupClickEye.
     */
    public static void showSplashClickEyeView(final Activity activity) {
        // Reads only the manager and the SplashClickEye singleton, so it can run on a later
        // activity after the splash one. This works only once setupClickEye has run and the SDK
        // has reported support.
        if (LYAdManagerFactory.getLYAdManager() == null)
            return;
        if (LYAdManagerFactory.getLYAdManager().getTTSdkVersionCode() <= 3600) {
            return;
        }
        LYLog.d("LYSplashView", "showSplashClickEyeView");

        final SplashClickEye clickEyeManager = SplashClickEye.getInstance();
        if (!clickEyeManager.enabled) {
            return;
        }
        LYLog.d("LYSplashView", "addSplashClickEyeView");

        SplashClickEye.AnimationCallback animationCallback = null;
        // init callback
        final TTSplashAd finalSplashAd = clickEyeManager.splashAd;
        animationCallback = new SplashClickEye.AnimationCallback() {

            @Override
            public void animationStart(int duration) {

            }

            @Override
            public void animationEnd() {
                finalSplashAd.splashClickEyeAnimationFinish();
            }
        };

        // The mini container is built only when the decor view, the content view, and the stored
        // ad and view all exist; otherwise miniVideoContainer stays null.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        ViewGroup miniVideoContainer = null;
        if (decorView != null && rootView != null && clickEyeManager.splashAd != null
                && clickEyeManager.eyeView != null) {
            miniVideoContainer = clickEyeManager.showClickEye(clickEyeManager.eyeView, decorView, rootView,
                    animationCallback);
        }

        if (miniVideoContainer != null) {
            // Removes the window transition only when a mini window was actually built.
            activity.overridePendingTransition(0, 0);
        }


        // The listener is registered even when miniVideoContainer is null. Its finish handler then
        // skips removing the view and only clears the singleton.
        AddSplashClickEyeListener addSplashClickEyeListener = new AddSplashClickEyeListener(miniVideoContainer, clickEyeManager.splashAd);
        if (null != clickEyeManager.splashAd) {
            clickEyeManager.splashAd.setSplashClickEyeListener(addSplashClickEyeListener);
        }
    }

    /**
     * 展示快手开屏浮窗
     */
    public static void showSplashMiniWindow(Activity activity) {
        // Does nothing unless a kuaishou ad was kept by a load with needShowMiniWindow set.
        if (null != mKsSplashScreenAd) {
            LYLog.d("LYSplashView", "showSplashMiniWindow");
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            Rect floatingWindowRect = new Rect();
            floatingWindowRect.right = displayMetrics.widthPixels;
            floatingWindowRect.left = floatingWindowRect.right - (floatingWindowRect.right / 4);
            floatingWindowRect.bottom = (int) (displayMetrics.heightPixels * 0.83f);
            // The box is a quarter of the screen width, at the right edge, with 9:16 proportions,
            // ending at 83% of the height. Example: on a 1080x2340 screen, right is 1080, left
            // 810, bottom 1942 and top 1942 - 480 = 1462, giving a 270x480 box.
            floatingWindowRect.top = floatingWindowRect.bottom - ((floatingWindowRect.right - floatingWindowRect.left) * 16 / 9);
            mKsSplashScreenAd.showSplashMiniWindowIfNeeded(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    LYLog.d("LYSplashView", "showSplashMiniWindow onAdClicked");
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    LYLog.d("LYSplashView", "showSplashMiniWindow onAdShowError: " + code + "_" + extra);
                }

                @Override
                public void onAdShowStart() {
                    LYLog.d("LYSplashView", "showSplashMiniWindow onAdShowStart");
                }

                @Override
                public void onAdShowEnd() {
                    LYLog.d("LYSplashView", "showSplashMiniWindow onAdShowEnd");
                }

                @Override
                public void onSkippedAd() {
                    LYLog.d("LYSplashView", "showSplashMiniWindow onSkippedAd");
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }
            }, floatingWindowRect);
            // The static is cleared after one attempt, so each kept ad is offered at most once.
            mKsSplashScreenAd = null;
        }
    }

    /**
     * Entry point. It resets the static kuaishou ad and stores the container before the null
     * checks. A null container or activity ends the load with onAdFailed. The slot list is then
     * requested asynchronously.
     */
    public void loadAd(ViewGroup container) {
        mKsSplashScreenAd = null;
        this.container = container;
        if (container == null) {
            if (listener != null) {
                listener.onAdFailed("container is null");
            }
            return;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onAdFailed("activity is null");
            }
            return;
        }
        // The callback ignores the list it receives and reads the page's gromore slot from the
        // helper. If there is none, fallback starts with an empty id on the weighted non-gromore
        // path.
        AdConfigHelper.getInstance(activity).requestSlots(slotId, new AdConfigHelper.AdSlotCallback() {
            @Override
            public void onAdSlotResult(List<AdConfig2> adConfigs) {
                AdConfig2 ad = AdConfigHelper.getInstance(activity).findGromorePlace(slotId);
                if (ad != null) {
                    loadGromoreAd(ad.slotId);
                } else {
                    loadNextPlatform("", true);
                }
            }
        });
    }

    /**
     * 设置广告点睛配置信息
     */
    public final void setupClickEye(TTSplashAd splashAd, View splashView) {
        // Returns without touching SplashClickEye when either argument is null, so click-eye
        // stays disabled.
        if (splashAd == null) return;
        if (splashView == null) return;
        LYLog.d(TAG, "initSplashClickEyeData");
        // This listener finishes the activity when the click-eye animation ends, and sets
        // SplashClickEye.enabled from the SDK's support answer.
        splashAd.setSplashClickEyeListener(new SplashClickEyeListener(activity, splashAd, container, false));
        SplashClickEye clickEyeManager = SplashClickEye.getInstance();
        View rootView = activity.getWindow().getDecorView();
        // Stores the ad, the view, its on-screen location and the decor size in the singleton.
        // showSplashClickEyeView reads them later, possibly after this activity is gone.
        clickEyeManager.splashAd = splashAd;
        clickEyeManager.eyeView = splashView;
        splashView.getLocationOnScreen(clickEyeManager.location);
        clickEyeManager.defaultWidth = rootView.getWidth();
        clickEyeManager.defaultHeight = rootView.getHeight();
        // updateSize receives the manager's context rather than the activity.
        clickEyeManager.updateSize(LYAdManagerFactory.getLYAdManager().getContext());
    }

    /**
     * Attached on the splash activity. It records SDK support in the singleton, and it animates on
     * start only when animateOnStart is true; setupClickEye passes false. When the animation
     * finishes, it closes the activity and clears the stored ad and view.
     */
    public class SplashClickEyeListener implements ISplashClickEyeListener {
        /**
         * The activity is held softly so this listener does not keep it alive, and every use
         * checks get() for null.
         */
        public SoftReference<Activity> activityRef;
        public TTSplashAd splashAd;
        public View view;
        public boolean animateOnStart = false;

        public SplashClickEyeListener(Activity activity, TTSplashAd splashAd, View view, boolean animateOnStart) {
            this.activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.view = view;
            this.animateOnStart = animateOnStart;
        }

        @Override
        public boolean isSupportSplashClickEye(boolean b) {
            LYLog.d(TAG, "SplashClickEyeListener isSupportSplashClickEye" + ": " + b);
            // Stores the SDK's answer as the enabled flag that showSplashClickEyeView checks. The
            // value returned to the SDK is false whatever the answer.
            SplashClickEye.getInstance().enabled = b;
            // b: true 支持, false 不支持
            return false;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            LYLog.d(TAG, "SplashClickEyeListener onSplashClickEyeAnimationStart");
            // This branch runs only with animateOnStart set, and needs the activity, ad and view
            // to still be present.
            if (animateOnStart) {
                LYLog.d(TAG, "SplashClickEyeListener startSplashAnimationStart");
                if (activityRef.get() == null || splashAd == null || view == null) {
                    return;
                }

                SplashClickEye clickEyeManager = SplashClickEye.getInstance();
                ViewGroup rootView = activityRef.get().findViewById(android.R.id.content);
                clickEyeManager.showClickEye(view, rootView, rootView, new SplashClickEye.AnimationCallback() {
                    @Override
                    public void animationStart(int duration) {

                    }

                    @Override
                    public void animationEnd() {
                        LYLog.d(TAG, "SplashClickEyeListener animationEnd");
                        if (splashAd != null) {
                            splashAd.splashClickEyeAnimationFinish();
                        }
                    }
                });
            }

        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            LYLog.d(TAG, "SplashClickEyeListener onSplashClickEyeAnimationFinish");
            SplashClickEye clickEyeManager = SplashClickEye.getInstance();
            boolean isClickEyeEnable = clickEyeManager.enabled;
            if (activityRef.get() != null) {
                // Finishes the splash activity, then clears the singleton so a later
                // showSplashClickEyeView finds no ad.
                activityRef.get().finish();
            }
            clickEyeManager.splashAd = null;
            clickEyeManager.eyeView = null;
        }
    }

    /**
     * Attached by showSplashClickEyeView on the later activity. When the animation finishes, it
     * hides and detaches the mini container and clears the stored ad and view.
     */
    public static class AddSplashClickEyeListener implements ISplashClickEyeListener {
        public SoftReference<View> rootViewRef;


        public AddSplashClickEyeListener(View videoViewContainer, TTSplashAd splashAd) {
            rootViewRef = new SoftReference<>(videoViewContainer);
            new SoftReference<>(splashAd);
        }

        @Override
        public boolean isSupportSplashClickEye(boolean isSupport) {
            return false;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            LYLog.d("LYSplashView", "onSplashClickEyeAnimationStart");
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            LYLog.d("LYSplashView", "onSplashClickEyeAnimationFinish");
            // The reference is set to null after removal, so a repeated finish call leaves the
            // view alone and only clears the singleton again.
            if (rootViewRef != null && rootViewRef.get() != null) {
                rootViewRef.get().setVisibility(View.GONE);
                SplashClickEye.removeFromParent(rootViewRef.get());
                rootViewRef = null;
            }
            SplashClickEye clickEyeManager = SplashClickEye.getInstance();
            clickEyeManager.splashAd = null;
            clickEyeManager.eyeView = null;
        }
    }
}
