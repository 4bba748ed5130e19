/*
 * Loads and shows one interstitial ad for a single ad ID and reports progress through
 * OnInteractionListener. loadAd tries the GroMore placement first. If that is missing or fails,
 * loadPlatformAd picks a direct platform slot ("toutiao", "gdt" or "kuaishou"). Each load failure
 * goes through reportLoadFailure, which calls loadPlatformAd again, so failures chain until a slot
 * loads or none remain. Every successful load stores a SplashAdInfo in currentAd and fires
 * onADLoad. show() plays whichever ad field is set. When caching is on, show() then preloads the
 * next GroMore ad into the shared splashCacheList, which loadGromoreAd reads on its next
 * non-preload call.
 */
package com.jalbero.ads.view;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melralio.util.MessageBuilder;
import melralio.slot.AdConfigHelper;
import melralio.ad.AdConfig2;
import melralio.ad.ChapingAppDownloadListener;
import melralio.ad.ExpressInteractionAdapter;
import melralio.ad.ChapingDownloadTracker;
import melralio.ad.FullScreenVideoListener;
import melralio.ad.GMInterstitialListener;
import melralio.ad.KsInterstitialListener;
import melralio.ad.SplashAdInfo;

/**
 * 插屏广告
 */
public final class LYInteractionView {

    public final String adId;
    public final Activity activity;
    /**
     * Null when built with the three-argument constructor; TextUtils.isEmpty treats null and ""
     * alike, so both mean no preference.
     */
    public String preferredPlatform;
    public final OnInteractionListener listener;
    /**
     * Slot IDs that already failed in this retry chain. They are excluded from the random pick in
     * loadPlatformAd and cleared only when show() starts a preload.
     */
    public final List<String> triedAdIds = new ArrayList<>();
    /**
     * Holds the most recently created GroMore ad. Callbacks use their own local reference instead,
     * so this field can change under them.
     */
    public GMInterstitialAd gromoreAd;
    public UnifiedInterstitialAD gdtAd;
    /**
     * Set by every successful load or cache hit. show() decides how to play it by checking which
     * of its ad fields is non-null.
     */
    public SplashAdInfo currentAd;
    /**
     * Never reset, so this instance reports a "gdt" click at most once over its lifetime.
     */
    public boolean clicked = false;
    public boolean cacheEnabled = false;
    /**
     * 3 * 60 * 1000 = 180000 ms. A cached ad whose age is at or above this is dropped in
     * loadGromoreAd.
     */
    public long cacheTimeout = 3 * 60 * 1000; // 3分钟超时

    public LYInteractionView(final Activity activity, final String adId, final OnInteractionListener listener) {
        this.adId = adId;
        this.activity = activity;
        this.listener = listener;
    }

    public LYInteractionView(final Activity activity, final String preferredPlatform, final String adId, final OnInteractionListener listener) {
        this.adId = adId;
        this.preferredPlatform = preferredPlatform;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Two selection modes. With gromoreLoadFail false (a platform slot just failed), triedId is
     * recorded and a random untried slot is chosen, but only when there is no preferred platform.
     * With gromoreLoadFail true (entering from GroMore), the first non-GroMore slot matching the
     * preference is used, or else the first slot that passes a weight test. Either way, a null
     * pick ends with onAdFailed.
     */
    public final void loadPlatformAd(final String triedId, final boolean gromoreLoadFail) {
        AdConfig2 slotConfig = null;
        if (!gromoreLoadFail) {
            triedAdIds.add(triedId);
            if (TextUtils.isEmpty(preferredPlatform)) {
                // With preferredPlatform set, this branch is skipped and slotConfig stays null, so
                // a retry after a platform failure ends in onAdFailed.
                final List<AdConfig2> candidateSlots = AdConfigHelper.getInstance(activity).getSlotsExcluding(adId, triedAdIds);
                if (candidateSlots != null && candidateSlots.size() > 0) {
                    slotConfig = candidateSlots.get(new Random().nextInt(candidateSlots.size()));
                }
            }
        } else {
            final List<AdConfig2> adSlots = AdConfigHelper.getInstance(activity).getNonGromoreSlots(adId);
            if (adSlots != null && adSlots.size() > 0) {
                // v is in 0..99. Each slot is tested on its own, in list order, and not against a
                // running total. Example: weights 30 then 100 with v = 45: 45 < 30 fails, 45 < 100
                // passes, so the second slot is chosen. If no weight exceeds v, nothing is chosen.
                final int v = new Random().nextInt(100);
                LYLog.d("LYInteractionView", "random: " + v);
                for (final AdConfig2 adSlot : adSlots) {
                    if (!TextUtils.isEmpty(preferredPlatform)) {
                        if (preferredPlatform.equals(adSlot.platform)) {
                            slotConfig = adSlot;
                            break;
                        }
                    } else {
                        if (v < adSlot.weight) {
                            slotConfig = adSlot;
                            break;
                        }
                    }
                }
            }
        }
        if (slotConfig == null) {
            LYLog.v("LYInteractionView", "onAdFailed");
            if (listener != null) {
                listener.onAdFailed("没有合适的广告位了");
            }
            return;
        }
        // A final copy, because the anonymous listeners below cannot capture the reassigned
        // slotConfig.
        final AdConfig2 adSlot = slotConfig;
        LYLog.d("LYInteractionView", MessageBuilder.buildString("platform=").append(adSlot.platform).append("|id=").append(adSlot.slotId).toString());
        if ("toutiao".equals(adSlot.platform)) {
            final String slotId = adSlot.slotId;
            LYLog.d("LYInteractionView", "loadTouTiaoExpress id: " + slotId);
            final TTAdManager ttAdManager = LYAdManagerFactory.getLYAdManager().getTTAdManager();
            if (ttAdManager == null) {
                reportLoadFailure("toutiao", slotId, "广告插件加载失败", false);
                return;
            }
            // With a TT SDK version code above 3600 (SDK 3.6 or later), Toutiao loads a
            // full-screen video. Before that it loads an express interstitial. show() tells the
            // two apart by which field of currentAd is set.
            if (LYAdManagerFactory.getLYAdManager().getTTSdkVersionCode() > 3600) {
                ttAdManager.createAdNative(activity).loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(slotId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(320, 600)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setImageAcceptedSize(320, 600).build(), new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Passing false sends the retry to the random-untried-slot branch with
                        // this slotId excluded.
                        reportLoadFailure("toutiao", slotId, code + "_" + message, false);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        if (ad != null) {
                            LYLog.d("LYInteractionView", "loadTouTiaoExpress onFullScreenVideoAdLoad");
                            currentAd = new SplashAdInfo();
                            currentAd.ttFullScreenAd = ad;
                            if (listener != null) {
                                listener.onADLoad();
                            }
                        } else {
                            reportLoadFailure("toutiao", slotId, "广告数量为0", false);
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        LYLog.d("LYInteractionView", "loadTouTiaoExpress onFullScreenVideoCached");
                    }
                });
            } else {
                ttAdManager.createAdNative(activity).loadInteractionExpressAd(new AdSlot.Builder().setCodeId(slotId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(320, 600).setImageAcceptedSize(320, 600).build(), new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        reportLoadFailure("toutiao", slotId, code + "_" + message, false);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Only the first express ad is kept, even though setAdCount(1) asks for
                        // one.
                        if (ads != null && ads.size() > 0) {
                            LYLog.d("LYInteractionView", MessageBuilder.buildString("loadTouTiaoExpress onNativeExpressAdLoad: ").append(ads.size()).toString());
                            currentAd = new SplashAdInfo();
                            currentAd.ttExpressAd = ads.get(0);
                            if (listener != null) {
                                listener.onADLoad();
                            }
                        } else {
                            reportLoadFailure("toutiao", slotId, "广告数量为0", false);
                        }
                    }
                });
            }
        } else if ("gdt".equals(adSlot.platform)) {
            final String id = adSlot.slotId;
            LYLog.d("LYInteractionView", "loadGdt id: " + id);
            // gdtAd must be assigned before onADReceive fires, because that callback reads the
            // field rather than a local variable.
            gdtAd = new UnifiedInterstitialAD(activity, id, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    currentAd = new SplashAdInfo();
                    currentAd.gdtInterstitialAd = gdtAd;
                    if (listener != null) {
                        listener.onADLoad();
                    }
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onNoAD(com.qq.e.comm.util.AdError error) {
                    reportLoadFailure("gdt", id, error.getErrorCode() + "_" + error.getErrorMsg(), false);
                }

                @Override
                public void onADOpened() {
                }

                // Unlike clicks, exposure is reported every time it fires. The reporting is gated
                // only on a report listener being present.
                @Override
                public void onADExposure() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        MessageBuilder.reportAd("gdt", "chaping", 1);
                    }
                }

                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        if (!clicked) {
                            clicked = true;
                            LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gdt", "chaping", 2);
                        }
                    }
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }

                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onRenderFail() {

                }
            });
            // Auto-play policy 0 with muted playback. The options are set before loadAD so they
            // apply to this request.
            gdtAd.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            gdtAd.loadAD();
        } else if ("kuaishou".equals(adSlot.platform)) {
            final String slotId = adSlot.slotId;
            LYLog.d("LYInteractionView", "loadKuaiShow slotId: " + slotId);
            final KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
            if (mLoadManager != null) {
                // slotId must be numeric, since Long.parseLong throws NumberFormatException for
                // anything else before any request is made.
                mLoadManager.loadInterstitialAd(new KsScene.Builder(Long.parseLong(slotId)).build(), new KsLoadManager.InterstitialAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        reportLoadFailure("kuaishou", slotId, message + "_" + code, false);
                    }

                    @Override
                    public void onRequestResult(int adNumber) {
                    }

                    @Override
                    public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                        if (adList != null && adList.size() > 0) {
                            currentAd = new SplashAdInfo();
                            currentAd.ksInterstitialAd = adList.get(0);
                            if (listener != null) {
                                listener.onADLoad();
                            }
                        } else {
                            reportLoadFailure("kuaishou", slotId, "未拉取到广告", false);
                        }
                    }
                });
            } else {
                reportLoadFailure("kuaishou", slotId, "SDK初始化失败", false);
            }
        } else {
            // An unknown platform string counts as a failure. Its slot is added to triedAdIds and
            // the chain moves on to another slot.
            reportLoadFailure(adSlot.platform, adSlot.slotId, "未支持的广告位", false);
        }
    }

    /**
     * Entry point, called before show(). The ad is ready only after the listener's onADLoad fires.
     */
    public void loadAd() {
        if (activity == null) {
            if (listener != null) {
                listener.onAdFailed("activity is null");
            }
            return;
        }
        AdConfigHelper.getInstance(this.activity).requestSlots(adId, new AdConfigHelper.AdSlotCallback() {
            @Override
            public void onAdSlotResult(List<AdConfig2> slotEntities) {
                final AdConfig2 adSlot = AdConfigHelper.getInstance(LYInteractionView.this.activity).findGromorePlace(LYInteractionView.this.adId);
                if (adSlot != null) {
                    loadGromoreAd(adSlot.slotId, false);
                } else {
                    // Passing an empty ID with true uses the non-GroMore branch, which does not
                    // add to triedAdIds.
                    LYInteractionView.this.loadPlatformAd("", true);
                }
            }
        });
    }

    /**
     * Retries only while the activity is alive. If it has finished, the chain stops here and the
     * listener gets no onAdFailed.
     */
    public final void reportLoadFailure(final String platform, final String slotId, final String error, final boolean gromoreLoadFail) {
        LYLog.d("LYInteractionView", MessageBuilder.buildString("loadFail:")
                .append(" adId=").append(this.adId)
                .append("|platform=").append(platform)
                .append("|id=").append(slotId)
                .append("|error=").append(error)
                .toString());
        if (!LYDeviceUtils.isActivityFinished(activity)) {
            loadPlatformAd(slotId, gromoreLoadFail);
        } else {
            LYLog.v("LYInteractionView", "activity distroy");
        }
    }

    public final void loadGromoreAd(final String slotId, final boolean preload) {
        if (!GMMediationAdSdk.configLoadSuccess()) {
            LYLog.d("LYInteractionView", "loadGromore onError:广告插件加载失败");
            // A GroMore config failure moves on to the platform slots; a preload fails silently,
            // like a preload load failure.
            if (!preload) {
                reportLoadFailure("gromore", slotId, "广告插件加载失败", true);
            }
            return;
        }

        // 检查缓存
        if (!preload && cacheEnabled) {
            final List<SplashAdInfo> adCacheList = LYAdManagerFactory.getLYAdManager().splashCacheList;
            if (adCacheList != null && adCacheList.size() > 0) {
                // Only index 0 is checked, which is the newest entry because preloads insert at
                // the front. Example: loadTime 100000 and now 250000 gives an age of 150000, below
                // 180000, so the cached ad is used.
                final SplashAdInfo cacheAd = adCacheList.get(0);
                if (System.currentTimeMillis() - cacheAd.loadTime < cacheTimeout) {
                    currentAd = cacheAd;
                    adCacheList.remove(cacheAd);
                    // Stores back the same list object it just changed in place.
                    LYAdManagerFactory.getLYAdManager().splashCacheList = adCacheList;
                    LYLog.d("LYInteractionView", "从缓存中拿到可用广告");
                    if (listener != null) {
                        listener.onADLoad();
                    }
                    return;
                } else {
                    LYLog.d("LYInteractionView", "缓存广告超时，重新拉取广告");
                    // The stale entry is removed and control falls through to a network load. Any
                    // older entries behind it are not examined in this call.
                    adCacheList.remove(cacheAd);
                    LYAdManagerFactory.getLYAdManager().splashCacheList = adCacheList;
                }
            }
        }

        // gromoreAd is replaced on every call, and each callback uses the ad created by its own
        // request, not whatever the field holds when it fires.
        final GMInterstitialAd loadingAd = new GMInterstitialAd(activity, slotId);
        gromoreAd = loadingAd;
        // The 320x600 image size matches the size used for the "toutiao" requests.
        final GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder().setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()).setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).setImageAdSize(320, 600).build();
        loadingAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                LYLog.d("LYInteractionView", "loadGromore onInterstitialLoad");
                if (preload) {
                    // 缓存广告
                    final SplashAdInfo cacheAd = new SplashAdInfo();
                    cacheAd.gmInterstitialAd = loadingAd;
                    cacheAd.loadTime = System.currentTimeMillis();
                    // Assumes splashCacheList is non-null. Newest-first order here is what the
                    // index-0 check above depends on.
                    LYAdManagerFactory.getLYAdManager().splashCacheList.add(0, cacheAd);
                    LYLog.d("LYInteractionView", "预缓存广告成功");
                } else {
                    currentAd = new SplashAdInfo();
                    currentAd.gmInterstitialAd = loadingAd;
                    if (listener != null) {
                        listener.onADLoad();
                    }
                }
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                LYLog.d("LYInteractionView", MessageBuilder.buildString("loadGromore onInterstitialLoadFail: ").append(adError.code).append("_").append(adError.message).toString());
                // A preload failure only logs. Otherwise it retries through the non-GroMore branch
                // with preference and weight selection.
                if (!preload) {
                    reportLoadFailure("gromore", slotId, adError.code + "_" + adError.message, true);
                }
            }
        });
    }

    /**
     * Sets the cache age limit in milliseconds, compared against SplashAdInfo.loadTime.
     */
    public void setCacheTime(final long time) {
        this.cacheTimeout = time;
    }

    /**
     * Enables both the cache read in loadGromoreAd and the preload that runs after each show().
     */
    public void setLoadCache(boolean isLoadCache) {
        this.cacheEnabled = isLoadCache;
    }

    /**
     * Plays whichever ad currentAd holds; the order of the checks below is the order of priority.
     * If no load has succeeded yet, nothing is shown and no failure is reported, but the preload
     * below still runs.
     */
    public void show() {
        if (currentAd != null) {
            final Activity activity = this.activity;
            final OnInteractionListener listener = this.listener;
            if (currentAd.ttExpressAd != null) {
                // The download listener is attached to the express ad only when the manager has
                // one. The full-screen branch below always attaches its tracker.
                if (LYAdManagerFactory.getLYAdManager() != null && LYAdManagerFactory.getLYAdManager().getDownloadListener() != null) {
                    currentAd.ttExpressAd.setDownloadListener(new ChapingAppDownloadListener(currentAd));
                }
                currentAd.ttExpressAd.setExpressInteractionListener(new ExpressInteractionAdapter(currentAd, listener, activity));
                // render() is called here, not at load time. The express ad is displayed through
                // the interaction adapter set just above.
                currentAd.ttExpressAd.render();
            } else if (currentAd.ttFullScreenAd != null) {
                currentAd.ttFullScreenAd.setDownloadListener(new ChapingDownloadTracker(currentAd));
                currentAd.ttFullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenVideoListener(currentAd, listener));
                currentAd.ttFullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            } else if (currentAd.gdtInterstitialAd != null) {
                // The "gdt" ad reports show, click and close through the listener given at load
                // time, so no listener is set here.
                currentAd.gdtInterstitialAd.show(activity);
            } else if (currentAd.ksInterstitialAd != null) {
                final KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
                currentAd.ksInterstitialAd.setAdInteractionListener(new KsInterstitialListener(currentAd, listener));
                currentAd.ksInterstitialAd.showInterstitialAd(activity, config);
            } else if (currentAd.gmInterstitialAd != null) {
                currentAd.gmInterstitialAd.setAdInterstitialListener(new GMInterstitialListener(currentAd, listener));
                currentAd.gmInterstitialAd.showAd(activity);
            } else {
                if (listener != null) {
                    listener.onAdFailed("播放失败");
                }
            }
        }

        //下次加载
        LYLog.d("LYInteractionView", "显示广告");
        // Preloading needs a GroMore placement for this adId. Without one, nothing is cached and
        // later loads fetch from the network.
        if (cacheEnabled) {
            LYLog.d("LYInteractionView", "开始缓存预加载");
            // 缓存预加载
            triedAdIds.clear();
            final AdConfig2 adSlot = AdConfigHelper.getInstance(this.activity).findGromorePlace(LYInteractionView.this.adId);
            if (adSlot != null) {
                loadGromoreAd(adSlot.slotId, true);
            } 
        }
    }

    /**
     * onADLoad means currentAd is ready for show(). onAdFailed is reached when no slot is left or
     * show() finds an empty SplashAdInfo.
     */
    public interface OnInteractionListener {
        void onAdShow();

        void onAdDismissed();

        void onAdFailed(String error);

        void onADLoad();

        void onAdClicked();
    }
}
