/*
 * Loads a full-screen interstitial for a configured ad id through Gromore and plays it on demand.
 * loadAd fetches the slot config and runs loadGromore when a Gromore slot exists, otherwise
 * chooseAndLoad. A loaded ad waits in adData until show() plays it; with caching on, show() also
 * preloads the next ad into a list shared through LYAdManagerFactory. Gromore is the only network
 * loaded here: each slot chooseAndLoad picks is reported unsupported, so the retry chain drops
 * slot after slot until the listener gets onAdFailed or the activity finishes.
 */
package com.jalbero.ads.view;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melralio.slot.AdConfigHelper;
import melralio.ad.AdConfig2;
import melralio.ad.FullAdCallbackAdapter;
import melralio.ad.FullAdHolder;

/**
 * 全屏广告控件
 */
public final class LYFullInteractionView {

    public final Activity activity;
    public final String adId;
    /**
     * Holds ids marked failed by retries with showView false; cleared only when show() starts a
     * preload.
     */
    public final List<String> failedIds = new ArrayList<>();

    /**
     * Set by a fresh load or a cache hit; show() plays it without clearing it.
     */
    public FullAdHolder adData;
    public GMInterstitialFullAd gromoreAd;
    public final OnFullInteractionListener listener;
    /**
     * When true, a normal loadGromore call reads the shared cache first and show() preloads the
     * next ad.
     */
    public boolean loadCache = false;
    public long cacheTime = 3 * 60 * 1000;//广告缓存时间(单位：毫秒)

    public LYFullInteractionView(Activity activity, String adId, OnFullInteractionListener listener) {
        this.adId = adId;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Retries only while the activity is alive; after it finishes the chain stops without calling
     * onAdFailed.
     */
    public final void reportLoadFail(String platform, String id, String msg, boolean showView) {
        LYLog.d("LYFullInteractionView", "loadFail: adId=" + adId + "|platform=" + platform + "|id=" + id + "|error=" + msg);
        if (!LYDeviceUtils.isActivityFinished(activity)) {
            chooseAndLoad(id, showView);
        } else {
            LYLog.v("LYFullInteractionView", "activity distroy");
        }

    }

    /**
     * showView true runs the weighted pick over non-Gromore slots; false records id and draws at
     * random among slots not yet failed.
     */
    public final void chooseAndLoad(String id, boolean showView) {
        AdConfig2 item = null;
        if (!showView) {
            failedIds.add(id);
            List<AdConfig2> list = AdConfigHelper.getInstance(activity).getSlotsExcluding(adId, failedIds);
            if (list != null && list.size() > 0) {
                int index = new Random().nextInt(list.size());
                item = list.get(index);
            }
        } else {
            List<AdConfig2> list = AdConfigHelper.getInstance(activity).getNonGromoreSlots(adId);
            if (list != null && list.size() > 0) {
                // Weights are tested in list order, not summed: weights 40 then 90 with a draw of
                // 60 take the second slot, while a draw of 95 takes none.
                int random = new Random().nextInt(100);
                LYLog.d("LYFullInteractionView", "random: " + random);
                for (AdConfig2 it : list) {
                    if (random < it.weight) {
                        item = it;
                        break;
                    }
                }
            }
        }
        if (item == null) {
            LYLog.v("LYFullInteractionView", "onAdFailed");
            if (listener != null) {
                listener.onAdFailed("没有合适的广告位了");
            }
        } else {
            LYLog.d("LYFullInteractionView", "platform=" + item.platform + "|id=" + item.slotId);
            // Every picked slot is reported unsupported with showView false, so its id joins
            // failedIds and another random pick follows.
            reportLoadFail(item.platform, item.slotId, "未支持的广告位", false);
        }
    }

    /**
     * onADLoad fires when an ad is ready, from a fresh load or the cache; show-time events reach
     * the listener through FullAdCallbackAdapter.
     */
    public interface OnFullInteractionListener {
        void onADLoad();

        void onAdShow();

        void onAdDismissed();

        void onAdClicked();

        void onAdFailed(String msg);
    }

    public void loadAd() {
        if (activity == null) {
            if (listener != null) {
                listener.onAdFailed("activity is null");
            }
            return;
        }
        AdConfigHelper.getInstance(activity).requestSlots(adId, new AdConfigHelper.AdSlotCallback() {
            @Override
            public void onAdSlotResult(List<AdConfig2> list) {
                AdConfig2 item = AdConfigHelper.getInstance(activity).findGromorePlace(adId);
                if (item != null) {
                    loadGromore(item.slotId, false);
                } else {
                    // An empty id with showView true is never recorded as failed.
                    chooseAndLoad("", true);
                }
            }
        });
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
    }

    //展示全屏插屏广告
    public void show() {
        // With no ad loaded nothing plays and no callback fires, but the preload below still runs.
        if (adData != null) {
            if (adData.ad != null) {
                // Show callbacks are attached right before showAd, wrapping this holder and
                // listener.
                adData.ad.setAdInterstitialFullListener(new FullAdCallbackAdapter(adData, listener));
                adData.ad.showAd(activity);
            } else if (listener != null) {
                listener.onAdFailed("播放失败");
            }
        }
        LYLog.d("LYFullInteractionView", "显示广告");
        if (loadCache) {//开启了缓存预加载广告
            //开始缓存预加载广告
            LYLog.d("LYFullInteractionView", "开始缓存预加载");
            failedIds.clear();
            AdConfig2 item = AdConfigHelper.getInstance(activity).findGromorePlace(adId);
            if (item != null) {
                loadGromore(item.slotId, true);
            }
        }
    }

    public final void loadGromore(final String rewardId, final boolean isCache) {
        if (!GMMediationAdSdk.configLoadSuccess()) {
            LYLog.d("LYFullInteractionView", "loadGromore onError:" + "广告插件加载失败");
            if (!isCache) {
                reportLoadFail("gromore", rewardId, "广告插件加载失败", true);
            }
            return;
        }
        // Only a normal load reads the cache; a preload always fetches a new ad.
        if (!isCache && loadCache) {//需要获取缓存的数据
            List<FullAdHolder> cacheList = LYAdManagerFactory.getLYAdManager().rewardCacheList;
            if (cacheList != null && cacheList.size() > 0) {
                // Preloads go in at index 0, so the head is the newest; a stale head is removed
                // and a fresh request follows.
                FullAdHolder cacheItem = cacheList.get(0);
                if (System.currentTimeMillis() - cacheItem.loadTime < cacheTime) {//没有超时
                    adData = cacheItem;
                    cacheList.remove(adData);
                    LYAdManagerFactory.getLYAdManager().rewardCacheList = cacheList;
                    LYLog.d("LYFullInteractionView", "从缓存中拿到可用广告");
                    if (listener != null) {
                        listener.onADLoad();
                    }
                    // A cache hit only reports onADLoad; the ad plays when show() is called.
                    return;
                } else {
                    LYLog.d("LYFullInteractionView", "缓存广告超时，重新拉取广告");
                    cacheList.remove(cacheItem);
                    LYAdManagerFactory.getLYAdManager().rewardCacheList = cacheList;
                }
            }
        }
        final GMInterstitialFullAd loadingAd = new GMInterstitialFullAd(activity, rewardId);
        GMInterstitialFullAdLoadCallback mGMAdLoadCallback = new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
                LYLog.d("LYFullInteractionView", "loadGromore onInterstitialLoad");
                if (isCache) {
                    FullAdHolder cacheItem = new FullAdHolder();
                    // Uses the ad created by this request, not whatever the field holds now.
                    cacheItem.ad = loadingAd;
                    cacheItem.loadTime = System.currentTimeMillis();
                    LYAdManagerFactory.getLYAdManager().rewardCacheList.add(0, cacheItem);
                    LYLog.d("LYFullInteractionView", "预缓存广告成功");
                } else {
                    adData = new FullAdHolder();
                    adData.ad = loadingAd;
                    if (listener != null) {
                        listener.onADLoad();
                    }
                }
            }

            @Override
            public void onInterstitialFullCached() {
                LYLog.d("LYFullInteractionView", "loadGromore onInterstitialFullCached");
            }

            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                LYLog.d("LYFullInteractionView", "loadGromore onInterstitialLoadFail: " + adError.code + "_" + adError.message);
                if (!isCache) {
                    // Falls back to the weighted pick over non-Gromore slots without recording the
                    // Gromore id.
                    reportLoadFail("gromore", rewardId, adError.code + "_" + adError.message, true);
                }
            }
        };
        // The field always points at the latest request, which can differ from the ad a pending
        // callback delivers.
        gromoreAd = loadingAd;
        GMAdSlotInterstitialFull adSlotInterstitialFull = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(320, 600)
                .build();
        gromoreAd.loadAd(adSlotInterstitialFull, mGMAdLoadCallback);
    }
}
