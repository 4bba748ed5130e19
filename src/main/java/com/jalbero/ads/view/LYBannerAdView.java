/*
 * Loads one banner ad for a configured ad id and puts it in a container, trying a Gromore slot
 * first and falling back to Toutiao or GDT slots picked from the slot config. loadAd fetches the
 * slot list, then runs either loadGromore or chooseAndLoad. Every load failure goes through
 * reportLoadFail back into chooseAndLoad, which picks another slot until none is left and the
 * listener gets onAdLoadFail. A loaded ad is kept in bannerData and drawn by showView. With
 * caching on, showView also preloads a Gromore ad into a cache list shared through
 * LYAdManagerFactory, and loadGromore serves from that list before requesting a new ad.
 */
package com.jalbero.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melralio.slot.AdConfigHelper;
import melralio.ad.AdConfig2;
import melralio.ad.AdSlotInfo;

/**
 * 横幅广告控件
 */
public final class LYBannerAdView {

    /**
     * Must be an Activity for the GDT and Gromore paths, which cast it; the Toutiao path only uses
     * it as a Context.
     */
    public final Context context;
    /**
     * Set only by loadAd(ViewGroup), so after plain loadAd() it stays null and the GDT and Gromore
     * paths skip the automatic show.
     */
    public ViewGroup container;
    /**
     * When non-empty, chooseAndLoad only takes a slot whose platform equals it and picks no retry
     * slot after a failure; when empty, slots are picked by weight first and at random on retries.
     */
    public String platform;
    public final String adId;
    /**
     * Only failures reported with showView false are added, so Gromore slot ids, which fail with
     * showView true, never land here.
     */
    public final List<String> failedIds = new ArrayList<>();

    /**
     * The ad showView draws; replaced on each successful load, whether it was fetched fresh or
     * taken from the cache.
     */
    public AdSlotInfo bannerData;
    public TTNativeExpressAd toutiaoAd;
    public UnifiedBannerView gdtBannerView;
    public GMBannerAd gromoreBannerAd;
    public final OnBannerAdListener listener;
    /**
     * When true, a normal loadGromore call tries the shared cache first, and showView preloads the
     * next ad after each show.
     */
    public boolean loadCache = false;
    /**
     * A cached ad at least this old is dropped: with the default 3 * 60 * 1000 = 180000 ms, an ad
     * cached 200000 ms ago is removed and refetched.
     */
    public long cacheTime = 3 * 60 * 1000;//广告缓存时间(单位：毫秒)

    public LYBannerAdView(Context context, String platform, String adId, OnBannerAdListener listener) {
        this.context = context;
        this.platform = platform;
        this.adId = adId;
        this.listener = listener;
    }

    /**
     * Leaves platform null, which chooseAndLoad treats as no fixed platform.
     */
    public LYBannerAdView(Context context, String adId, OnBannerAdListener listener) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    /**
     * Logs and picks the next slot at once; showView true marks a Gromore failure and leads to the
     * weighted pick, while false records id as failed and draws at random among the rest.
     */
    public final void reportLoadFail(String platform, String id, String msg, boolean showView) {
        LYLog.d("LYBannerAdView", "loadFail: adId=" + adId + "|platform=" + platform + "|id=" + id + "|error=" + msg);
        chooseAndLoad(id, showView);
    }

    public final void chooseAndLoad(String id, boolean showView) {
        AdConfig2 item = null;
        if (!showView) {
            // Every failed id is remembered so getSlotsExcluding can skip it on the next pick; the list only
            // resets when showView runs with caching on.
            failedIds.add(id);
            // With a fixed platform no retry slot is chosen, so the first failure ends in
            // onAdLoadFail.
            if (TextUtils.isEmpty(platform)) {//不指定渠道的广告
                List<AdConfig2> list = AdConfigHelper.getInstance(context).getSlotsExcluding(adId, failedIds);
                if (list != null && list.size() > 0) {
                    int index = new Random().nextInt(list.size());
                    item = list.get(index);
                }
            }
        } else {
            List<AdConfig2> list = AdConfigHelper.getInstance(context).getNonGromoreSlots(adId);
            if (list != null && list.size() > 0) {
                // Each weight is compared in list order against one draw in 0..99, not summed:
                // with weights 30 then 70, a draw of 20 takes the first slot, 50 the second, and
                // 80 neither, which ends in onAdLoadFail.
                int random = new Random().nextInt(100);
                LYLog.d("LYBannerAdView", "random: " + random);
                for (AdConfig2 it : list) {
                    // With a fixed platform the weight is ignored and the first slot of that
                    // platform in list order wins.
                    if (!TextUtils.isEmpty(platform)) {//指定渠道的广告，只循环请求当前渠道广告
                        if (platform.equals(it.platform)) {
                            item = it;
                            break;
                        }
                    } else {//不指定渠道的广告,按权重展示
                        if (random < it.weight) {
                            item = it;
                            break;
                        }
                    }
                }
            }
        }
        if (item == null) {
            LYLog.v("LYBannerAdView", "onAdFailed");
            if (listener != null) {
                listener.onAdLoadFail("没有合适的广告位了");
            }
        } else {
            LYLog.d("LYBannerAdView", "platform=" + item.platform + "|id=" + item.slotId);
            if ("toutiao".equals(item.platform)) {
                loadTouTiaoExpressBanner(item.slotId);
            } else if ("gdt".equals(item.platform)) {
                loadGdtBanner(item.slotId);
            } else {
                // Any other platform counts as a failure with showView false, so its id joins
                // failedIds and a random pick runs over what remains; this repeats until a Toutiao
                // or GDT slot comes up or nothing is left.
                reportLoadFail(item.platform, item.slotId, "未支持的广告位", false);
            }
        }
    }

    /**
     * onAdLoadSucceed fires before the ad is shown; onAdLoadFail fires only when chooseAndLoad
     * finds no slot.
     */
    public interface OnBannerAdListener {
        void onAdLoadSucceed();

        void onAdLoadFail(String msg);
    }

    /**
     * Stores the container so load callbacks can show the ad as soon as it arrives.
     */
    public void loadAd(ViewGroup container) {
        this.container = container;
        loadAd();
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
    }

    //显示广告的方法
    public void showView(ViewGroup container) {
        // Draws into the parameter, not the container field; if nothing has loaded yet nothing is
        // drawn, but the preload below still runs.
        if (bannerData != null) {
            bannerData.show(container, listener);
        }
        LYLog.d("LYBannerAdView", "显示广告");
        if (loadCache) {//开启了缓存预加载广告
            //开始缓存预加载广告
            LYLog.d("LYBannerAdView", "开始缓存预加载");
            failedIds.clear();
            AdConfig2 item = AdConfigHelper.getInstance(context).findGromorePlace(adId);
            if (item != null) {
                // isCache true sends the result into the shared cache list instead of bannerData
                // and keeps any failure silent.
                loadGromore(item.slotId, true);
            }
        }
    }

    /**
     * Waits for the slot config; a Gromore slot is always tried first, and only without one does
     * the weighted pick run; the list handed to the callback is not read, the helper is queried
     * again.
     */
    public void loadAd() {
        AdConfigHelper.getInstance(context).requestSlots(adId, new AdConfigHelper.AdSlotCallback() {
            @Override
            public void onAdSlotResult(List<AdConfig2> list) {
                AdConfig2 item = AdConfigHelper.getInstance(context).findGromorePlace(adId);
                if (item != null) {
                    loadGromore(item.slotId, false);
                } else {
                    // An empty id with showView true is never added to failedIds.
                    chooseAndLoad("", true);
                }
            }
        });
    }

    private void loadTouTiaoExpressBanner(final String bannerId) {
        LYLog.d("LYBannerAdView", "loadTouTiaoExpressBanner id: " + bannerId);
        TTAdManager ttAdManager = LYAdManagerFactory.getLYAdManager().getTTAdManager();
        if (ttAdManager == null) {
            reportLoadFail("toutiao", bannerId, "广告插件加载失败", false);
            return;
        }
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        // Asks for a single ad, since only the first of the returned list is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(LYDeviceUtils.getDeviceWidth(context), 0)
                .setImageAcceptedSize(600, 240)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LYLog.d("LYBannerAdView", "loadTouTiaoExpressBanner onError: " + code + "_" + message);
                reportLoadFail("toutiao", bannerId, code + "_" + message, false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    toutiaoAd = ads.get(0);
                    bannerData = new AdSlotInfo();
                    bannerData.ttExpressAd = toutiaoAd;
                    if (listener != null) {
                        listener.onAdLoadSucceed();
                    }
                    // Shows right after notifying the listener, in the container stored by
                    // loadAd(ViewGroup).
                    showView(container);
                } else {
                    reportLoadFail("toutiao", bannerId, "广告数量为0", false);
                }
            }
        });
    }

    private void loadGdtBanner(final String bannerId) {
        // Casts context to Activity, so this path throws ClassCastException when the view was
        // built with a non-Activity Context.
        gdtBannerView = new UnifiedBannerView((Activity) context, bannerId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                bannerData = new AdSlotInfo();
                bannerData.gdtBannerView = gdtBannerView;
                if (listener != null) {
                    listener.onAdLoadSucceed();
                }
                if (container != null) {
                    showView(container);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LYLog.d("LYBannerAdView", "loadGdt onNoAD: " + adError.getErrorCode() + "_" + adError.getErrorMsg());
                // A GDT miss retries like an unsupported slot: its id is marked failed and another
                // slot is drawn at random.
                reportLoadFail("gdt", bannerId, adError.getErrorCode() + "_" + adError.getErrorMsg(), false);
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }
        });
        gdtBannerView.setRefresh(0);
        gdtBannerView.loadAD();
    }

    public final void loadGromore(final String bannerId, final boolean isCache) {
        if (!GMMediationAdSdk.configLoadSuccess()) {
            LYLog.d("LYBannerAdView", "loadGromore onError:" + "广告插件加载失败");
            // SDK not ready: fall back to the weighted selection, except for a preload, which
            // fails silently like a preload load failure.
            if (!isCache) {
                reportLoadFail("gromore", bannerId, "广告插件加载失败", true);
            }
            return;
        }
        // Only a normal load reads the cache; a preload always fetches a new ad.
        if (!isCache && loadCache) {//需要获取缓存的数据
            List<AdSlotInfo> cacheList = LYAdManagerFactory.getLYAdManager().adCacheList;
            if (cacheList != null && cacheList.size() > 0) {
                // Only the head is checked: preloads are inserted at index 0, so the newest ad is
                // served first, and a stale head is removed before a fresh request while older
                // entries wait for later calls.
                AdSlotInfo cacheItem = cacheList.get(0);
                if (System.currentTimeMillis() - cacheItem.timestamp < cacheTime) {//没有超时
                    bannerData = cacheItem;
                    // Removing the entry hands each cached ad to one view only, even though every
                    // banner instance shares the list.
                    cacheList.remove(bannerData);
                    LYAdManagerFactory.getLYAdManager().adCacheList = cacheList;
                    LYLog.d("LYBannerAdView", "从缓存中拿到可用广告");
                    if (listener != null) {
                        listener.onAdLoadSucceed();
                    }
                    if (container != null) {
                        showView(container);
                    }
                    return;
                } else {
                    LYLog.d("LYBannerAdView", "缓存广告超时，重新拉取广告");
                    cacheList.remove(cacheItem);
                    LYAdManagerFactory.getLYAdManager().adCacheList = cacheList;
                }
            }
        }
        // Casts context to Activity, as the GDT path does.
        final GMBannerAd loadingAd = new GMBannerAd((Activity) context, bannerId);
        GMBannerAdLoadCallback mGMAdLoadCallback = new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                LYLog.d("LYBannerAdView", "loadGromore onAdLoaded");
                if (isCache) {
                    AdSlotInfo cacheItem = new AdSlotInfo();
                    // Uses the ad created by this request, not whatever the field holds now.
                    cacheItem.gmBannerAd = loadingAd;
                    cacheItem.timestamp = System.currentTimeMillis();
                    LYAdManagerFactory.getLYAdManager().adCacheList.add(0, cacheItem);
                    LYLog.d("LYBannerAdView", "预缓存广告成功");
                } else {
                    bannerData = new AdSlotInfo();
                    bannerData.gmBannerAd = loadingAd;
                    if (listener != null) {
                        listener.onAdLoadSucceed();
                    }
                    if (container != null) {
                        showView(container);
                    }
                }

            }

            @Override
            public void onAdFailedToLoad(com.bytedance.msdk.api.AdError adError) {
                LYLog.d("LYBannerAdView", "loadGromore onAdFailedToLoad: " + adError.code + "_" + adError.message);
                if (!isCache) {
                    // Falls back to the weighted pick over non-Gromore slots; the Gromore id is
                    // not added to failedIds.
                    reportLoadFail("gromore", bannerId, adError.code + "_" + adError.message, true);
                }
            }
        };
        // The field always points at the latest request, which can differ from the ad a pending
        // callback delivers.
        gromoreBannerAd = loadingAd;
        GMAdSlotBanner adSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(320, 50)
                .setAllowShowCloseBtn(true)
                .build();
        gromoreBannerAd.loadAd(adSlotBanner, mGMAdLoadCallback);
    }
}
