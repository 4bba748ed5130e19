/*
 * Loads and shows one full-screen video ad from the toutiao, gdt or kuaishou SDK for a slot group.
 * loadAd asks AdConfigHelper for the group's slot configs, dispatchAdSlots picks one config either
 * by a fixed platform name or by a random weight test, and the matching load method requests the
 * ad. Each load failure goes through handleLoadFailure, which records the failed id and, when no
 * platform is fixed, tries a random remaining config, ending in onAdFailed when none is left. A
 * successful load stores the ad in that platform's field and calls show() if showOnLoad is set.
 * show() plays whichever stored ad is non-null, and ad events are forwarded to the
 * OnFullVideoListener and to the manager's report listener.
 */
package com.jalbero.ads.view;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melralio.util.MessageBuilder;
import melralio.slot.AdConfigHelper;
import melralio.ad.AdConfig2;

/**
 * 全屏视频广告
 * 支持穿山甲、广点通与快手
 */
public final class LYFullVideoView {
    public String tag = "LYFullVideoView";
    /**
     * Loaded ads per platform; show() checks them in the order toutiao, gdt, kuaishou and plays
     * the first non-null one.
     */
    public com.bytedance.sdk.openadsdk.TTFullScreenVideoAd toutiaoFullScreenAd;
    public UnifiedInterstitialAD gdtInterstitialAd;
    public com.kwad.sdk.api.KsFullScreenVideoAd kuaishouFullScreenAd;
    /**
     * The slot-group id passed to AdConfigHelper. The per-platform ids live in each AdConfig2.slotId.
     */
    public String adId;
    /**
     * When non-empty, dispatchAdSlots only takes the config whose platform equals this value, and
     * handleLoadFailure skips the retry; the three-argument constructor leaves it null, so the
     * slot is chosen by weight instead.
     */
    public String platform;
    /**
     * Platform ids that failed to load for this instance. The list grows across retries and is
     * passed to getSlotsExcluding, which uses it when it returns the next candidates.
     */
    public List<String> failedIds = new ArrayList<>();
    public Activity activity;
    public OnFullVideoListener listener;
    /**
     * Set on each loadAd call; every success callback reads it to decide whether to call show() at
     * once or wait for an explicit show().
     */
    public boolean showOnLoad;
    /**
     * Shared by all three platforms' click callbacks, so at most one click report per instance
     * reaches the report listener, while listener.onAdClicked still fires for every click.
     */
    public boolean clickReported;

    public LYFullVideoView(Activity activity, String platform, String adId, OnFullVideoListener listener) {
        this.adId = adId;
        this.platform = platform;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Leaves platform null, so dispatchAdSlots selects by weight and failures are retried on other
     * configs.
     */
    public LYFullVideoView(Activity activity, String adId, OnFullVideoListener listener) {
        this.adId = adId;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Each static helper builds a new instance and loads with showOnLoad true, so the ad plays as
     * soon as one loads.
     */
    public static void loadAndShowAd(Activity activity, String platform, String adId, OnFullVideoListener listener) {
        LYFullVideoView fullVideoView = new LYFullVideoView(activity, platform, adId, listener);
        fullVideoView.loadAd(true);
    }

    public static void loadAndShowAd(Activity activity, String adId, OnFullVideoListener listener) {
        LYFullVideoView lyFullScreenView = new LYFullVideoView(activity, adId, listener);
        lyFullScreenView.loadAd(true);
    }

    /**
     * With a null listener, load results and ad events are only logged or sent to the report
     * listener, never delivered to a caller.
     */
    public static void loadAndShowAd(Activity activity, String adId) {
        LYFullVideoView lyFullScreenView = new LYFullVideoView(activity, adId, null);
        lyFullScreenView.loadAd(true);
    }

    /**
     * Loads without showing; the caller must call show() after onADLoad, otherwise show() finds no
     * ad and reports 播放失败 through onAdFailed.
     */
    public void load() {
        loadAd(false);
    }

    public void loadAd(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
        // A null activity ends the request before AdConfigHelper is touched, since getInstance and
        // every SDK load need it.
        if (activity == null) {
            if (listener != null) {
                listener.onAdFailed("activity is null");
            }
            return;
        }
        // The slot list arrives through a callback, so the actual load starts from dispatchAdSlots
        // whenever AdConfigHelper answers.
        AdConfigHelper.getInstance(activity).requestSlots(adId, new AdConfigHelper.AdSlotCallback() {
            @Override
            public void onAdSlotResult(List<AdConfig2> adSlots) {
                dispatchAdSlots(adSlots);
            }
        });
    }

    /**
     * Picks one config and hands its slotId to the platform loader. In weight mode one random
     * number in 0..99 is drawn for the whole list and the first config whose weight is greater
     * than it wins; e.g. random 42 with weights 30 then 60 skips the first and takes the second.
     * No match, a null or empty list, or a fixed platform absent from the list all end in
     * onAdFailed without a retry.
     */
    public final void dispatchAdSlots(List<AdConfig2> adSlots) {
        AdConfig2 adConfig = null;
        if (adSlots != null && adSlots.size() > 0) {
            int newInt = new Random().nextInt(100);
            LYLog.d(tag, "random: " + newInt);
            for (AdConfig2 adSlot : adSlots) {
                if (!TextUtils.isEmpty(platform)) {
                    //广告位固定
                    if (platform.equals(adSlot.platform)) {
                        adConfig = adSlot;
                        break;
                    }
                } else {
                    //概率
                    if (newInt < adSlot.weight) {
                        adConfig = adSlot;
                        break;
                    }
                }
            }
        }
        if (adConfig == null) {
            LYLog.d(tag, "loadFail: 未找到广告位");
            if (listener != null) {
                listener.onAdFailed("未找到广告位");
            }
            return;
        }
        LYLog.d(tag, MessageBuilder.buildString("platform=").append(adConfig.platform).append("|id=").append(adConfig.slotId).toString());
        // Platform strings are compared constant-first, so a null platform falls to the
        // unsupported branch, which enters the retry path.
        if ("toutiao".equals(adConfig.platform)) {
            loadToutiaoAd(adConfig.slotId);
        } else if ("gdt".equals(adConfig.platform)) {
            loadGdtAd(adConfig.slotId);
        } else if ("kuaishou".equals(adConfig.platform)) {
            loadKuaishouAd(adConfig.slotId);
        } else {
            handleLoadFailure(adConfig.platform, adConfig.slotId, "未支持的广告位");
        }
    }

    /**
     * Called by every loader failure; the adId parameter is the failed platform slot id, while
     * this.adId is the group id used for the log and for the lookup of remaining configs.
     */
    public final void handleLoadFailure(String platform, String adId, String error) {
        LYLog.d(tag, MessageBuilder.buildString("loadFail: adId=").append(this.adId)
                .append("|platform=").append(platform).append("|id=").append(adId)
                .append("|error=").append(error).toString());
        //加载失败了
        if (LYDeviceUtils.isActivityFinished(activity)) {
            LYLog.v(tag, "activity distroy");
            return;
        }
        // Recorded before the lookup so getSlotsExcluding receives the id that just failed along
        // with all earlier ones.
        failedIds.add(adId);
        //试试其它广告位
        if (TextUtils.isEmpty(this.platform)) {
            List<AdConfig2> adConfigs = AdConfigHelper.getInstance(activity).getSlotsExcluding(this.adId, failedIds);
            if (adConfigs != null && adConfigs.size() > 0) {
                // The retry ignores weights and picks uniformly among the remaining configs; e.g.
                // with three left, each has one chance in three.
                AdConfig2 nextAdConfig = adConfigs.get(new Random().nextInt(adConfigs.size()));
                if (nextAdConfig != null) {
                    if ("toutiao".equals(nextAdConfig.platform)) {
                        loadToutiaoAd(nextAdConfig.slotId);
                    } else if ("gdt".equals(nextAdConfig.platform)) {
                        loadGdtAd(nextAdConfig.slotId);
                    } else if ("kuaishou".equals(nextAdConfig.platform)) {
                        loadKuaishouAd(nextAdConfig.slotId);
                    } else {
                        // An unsupported platform re-enters this method at once, adding its id to
                        // failedIds before the next lookup.
                        handleLoadFailure(nextAdConfig.platform, nextAdConfig.slotId, "未支持的广告位");
                    }
                    // Returning here leaves the outcome to the new load's callbacks, which may
                    // come back into this method on another failure.
                    return;
                }
            }
        }
        //获取广告位失败
        LYLog.v(tag, "onAdFailed");
        if (listener != null) {
            listener.onAdFailed("没有合适的广告位了");
        }
    }

    /**
     * Creates the gdt interstitial, attaches video options and starts the load. The field is set
     * as soon as the object is built, before any ad is received, and is cleared only in onNoAD.
     */
    public final void loadGdtAd(String cacheId) {
        gdtInterstitialAd = new UnifiedInterstitialAD(activity, cacheId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LYLog.d(tag, "loadGdt onADReceive");
                //广告加载成功
                if (listener != null) {
                    // The listener hears onADLoad before show() runs, so a caller sees the load
                    // before the exposure callback.
                    listener.onADLoad();
                }
                if (showOnLoad) {
                    show();
                }
            }

            @Override
            public void onVideoCached() {
                LYLog.d(tag, "loadGdt onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                LYLog.d(tag, "loadGdt onNoAD");
                // Cleared so show() does not pick a gdt object whose load failed.
                gdtInterstitialAd = null;
                handleLoadFailure("gdt", cacheId, adError.getErrorCode() + "_" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LYLog.d(tag, "loadGdt onADOpened");
            }

            @Override
            public void onADExposure() {
                LYLog.d(tag, "showFullVideoAd onADExposure");
                if (listener != null) {
                    listener.onAdShow();
                }
                // The exposure report is sent on every exposure callback, unlike the click report,
                // which clickReported limits to one per instance.
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gdt", "full_video", 1);
                }
            }

            @Override
            public void onADClicked() {
                LYLog.d(tag, "loadGdt onADClicked");
                if (listener != null) {
                    listener.onAdClicked();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    if (!clickReported) {
                        clickReported = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gdt", "full_video", 2);
                    }
                }
            }

            @Override
            public void onADLeftApplication() {
                LYLog.d(tag, "loadGdt onADLeftApplication");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onADClosed() {
                LYLog.d(tag, "loadGdt onADClosed");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });
        // Options are set before loadFullScreenAD so they apply to the loaded video; playback
        // starts muted.
        gdtInterstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)//视频静音
                .build());
        gdtInterstitialAd.loadFullScreenAD();
    }

    /**
     * Requests kuaishou full-screen ads for the slot; cacheId must be a decimal long, since
     * Long.parseLong throws NumberFormatException for any other text.
     */
    public final void loadKuaishouAd(String cacheId) {
        com.kwad.sdk.api.KsLoadManager mLoadManager = com.kwad.sdk.api.KsAdSDK.getLoadManager();
        com.kwad.sdk.api.KsScene scene = new com.kwad.sdk.api.KsScene.Builder(Long.parseLong(cacheId))
                .build();
        // A null load manager is treated as an SDK that failed to initialise and counts as a load
        // failure for this slot.
        if (mLoadManager != null) {
            mLoadManager.loadFullScreenVideoAd(scene, new com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener() {

                @Override
                public void onError(int i, String s) {
                    LYLog.d(tag, "loadKuaiShouAd onError: " + s);
                    handleLoadFailure("kuaishou", cacheId, i + "_" + s);
                }

                @Override
                public void onFullScreenVideoAdLoad(List<com.kwad.sdk.api.KsFullScreenVideoAd> list) {
                    if (list != null && list.size() > 0) {
                        LYLog.d(tag, MessageBuilder.buildString("loadKuaiShouAd onFullScreenVideoAdLoad adList size: ").append(list.size()).toString());
                        // When the SDK returns several ads one is picked at random; the
                        // interaction listener is set right after, before show(), so the first
                        // playback events are forwarded.
                        kuaishouFullScreenAd = list.get(new Random().nextInt(list.size()));
                        kuaishouFullScreenAd.setFullScreenVideoAdInteractionListener(new com.kwad.sdk.api.KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                LYLog.d(tag, "loadKuaiShouAd onAdClicked");
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                                    if (!clickReported) {
                                        clickReported = true;
                                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("kuaishou", "full_video", 2);
                                    }
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                LYLog.d(tag, "loadKuaiShouAd onPageDismiss");
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                LYLog.d(tag, "loadKuaiShouAd onVideoPlayError: " + i + "_" + i1);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                LYLog.d(tag, "loadKuaiShouAd onVideoPlayEnd");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                LYLog.d(tag, "loadKuaiShouAd onVideoPlayStart");
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("kuaishou", "full_video", 1);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                LYLog.d(tag, "loadKuaiShouAd onSkippedVideo");
                            }
                        });

                        // Here show() runs before listener.onADLoad, the reverse of the order used
                        // for the other two platforms.
                        if (showOnLoad) {
                            show();
                        }
                        if (listener != null) {
                            listener.onADLoad();
                        }
                    } else {
                        // A null or empty list counts as a failure and goes to the retry path.
                        handleLoadFailure("kuaishou", cacheId, "未请求到广告");
                    }
                }

                @Override
                public void onRequestResult(int i1) {
                    LYLog.d(tag, "loadKuaiShouAd onRequestResult: " + i1);
                }
            });
        } else {
            handleLoadFailure("kuaishou", cacheId, "SDK初始化失败");
        }
    }

    /**
     * Requests a toutiao full-screen video; a missing TTAdManager counts as a load failure so the
     * retry path still runs.
     */
    public final void loadToutiaoAd(String cacheId) {
        LYLog.d(tag, "loadTouTiao id: " + cacheId);
        //创建TTAdNative对象
        TTAdManager manager = LYAdManagerFactory.getLYAdManager().getTTAdManager();
        if (manager == null) {
            handleLoadFailure("toutiao", cacheId, "广告插件加载失败");
            return;
        }
        TTAdNative mTTAdNative = manager.createAdNative(activity);
        //step3:创建全屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(cacheId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Error code and message are joined as code_message for the failure log.
                handleLoadFailure("toutiao", cacheId, code + "_" + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LYLog.d(tag, "loadTouTiao onFullScreenVideoAdLoad");
                // A null ad is treated as zero ads and retried through handleLoadFailure; a
                // non-null ad is stored so show() can play it.
                if (ad != null) {
                    toutiaoFullScreenAd = ad;
                    if (listener != null) {
                        listener.onADLoad();
                    }
                    if (showOnLoad) {
                        show();
                    }
                } else {
                    handleLoadFailure("toutiao", cacheId, "广告数量为0");
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                LYLog.d(tag, "loadTouTiao onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    /**
     * Plays the first stored ad in the order toutiao, gdt, kuaishou; with none stored, reports
     * 播放失败 through onAdFailed. Toutiao listeners are attached here rather than at load time, so
     * its events only flow for ads shown through this method.
     */
    public void show() {
        if (toutiaoFullScreenAd != null) {
            //设置广告互动监听回调
            if (LYAdManagerFactory.getLYAdManager() != null && LYAdManagerFactory.getLYAdManager().getDownloadListener() != null) {
                toutiaoFullScreenAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LYLog.d(tag, "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadActive: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadPaused: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadFailed: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadFinished: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes);
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onDownloadFinished(fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LYLog.d(tag, "onInstalled: appName=" + appName + "_fileName=" + fileName);
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onInstalled(fileName, appName);
                    }
                });
            }
            // Set before showFullScreenVideoAd so onAdShow for this playback is delivered to the
            // listener and the report listener.
            toutiaoFullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LYLog.d(tag, "showTTFullVideoAd onAdShow");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("toutiao", "full_video", 1);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    LYLog.d(tag, "showTTFullVideoAd onAdVideoBarClick");
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        if (!clickReported) {
                            clickReported = true;
                            LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("toutiao", "full_video", 2);
                        }
                    }
                }

                @Override
                public void onAdClose() {
                    LYLog.d(tag, "showTTFullVideoAd onAdClose");
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    LYLog.d(tag, "showTTFullVideoAd onVideoComplete");
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LYLog.d(tag, "showTTFullVideoAd onSkippedVideo");
                }
            });
            toutiaoFullScreenAd.showFullScreenVideoAd(activity);
        } else if (gdtInterstitialAd != null) {
            gdtInterstitialAd.showFullScreenAD(activity);
        } else if (kuaishouFullScreenAd != null) {
            // No show config is passed; kuaishou events come from the interaction listener set
            // when the ad loaded.
            kuaishouFullScreenAd.showFullScreenVideoAd(activity, null);
        } else {
            //广告加载失败啊
            if (listener != null) {
                listener.onAdFailed("播放失败");
            }
        }
    }

    /**
     * Callbacks for one ad request; onAdFailed receives a short message string, while the SDK
     * error code and message only go to the log.
     */
    public interface OnFullVideoListener {
        void onADLoad();

        void onAdShow();

        void onAdClicked();

        void onVideoComplete();

        void onAdClose();

        void onAdFailed(String error);
    }
}
