package com.jalbero.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dalriria.model.DalriRiaAdSize;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.model.AdSlotConstants;
import com.jalbero.ads.model.NativeAdInfo;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melralio.ad.AdConfig2;
import melralio.slot.AdConfigHelper;

/**
 * 信息流（原生）广告控件
 * Loads feed ads for one slot group and hands them over as NativeAdInfo, each with its own empty
 * adViewGroup; the caller places adViewGroup and calls adRender to fill it.
 */
public final class LYNativeAdView {

    public final Context context;
    public final String adId;
    public final OnAdLoadListener listener;
    /**
     * Grows with every platform failure and is never cleared, so a later loadAd call still leaves
     * those ids out of the random pick.
     */
    public final List<String> failedIds = new ArrayList<>();
    /**
     * Requested ad size in dp. Without one, the ad takes the device width and its own height.
     */
    public DalriRiaAdSize adSize;
    /**
     * Ads per request, passed to whichever platform is tried.
     */
    public int adCount = 1;
    public GMUnifiedNativeAd gromoreNativeAd;
    public NativeExpressAD gdtNativeAd;
    /**
     * Lets the GDT click report (type 2) go out at most once per instance.
     */
    public boolean clickReported;

    public LYNativeAdView(Context context, String adId, OnAdLoadListener listener) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    public interface OnAdLoadListener {
        void onAdLoadSucceed(List<NativeAdInfo> ads);

        void onAdLoadFail(String error);
    }

    public void setAdSize(DalriRiaAdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * 加载信息流广告
     * A GroMore slot configured for adId goes first; without one, a platform slot is picked by
     * weight.
     *
     * @param count 请求的广告数量
     */
    public void loadAd(int count) {
        this.adCount = count;
        // The pick waits for the slots of adId; the list passed in is not read, and the helper is
        // asked again instead.
        AdConfigHelper.getInstance(context).requestSlots(adId, new AdConfigHelper.AdSlotCallback() {
            @Override
            public void onAdSlotResult(List<AdConfig2> list) {
                AdConfig2 item = AdConfigHelper.getInstance(context).findGromorePlace(adId);
                if (item != null) {
                    // When a GroMore slot exists, the other platforms are tried only after it
                    // fails.
                    loadGromore(item.slotId);
                } else {
                    // Empty id: the weighted path does not use it.
                    chooseAndLoad("", true);
                }
            }
        });
    }

    /**
     * Logs the failure and tries another slot for the same adId.
     */
    public final void reportLoadFail(String platform, String id, String msg, boolean gromoreLoadFail) {
        // Every load failure, including an unsupported platform, comes back here and tries another
        // slot.
        LYLog.d("LYNativeAdView", "loadFail: adId=" + adId + "|platform=" + platform + "|id=" + id + "|error=" + msg);
        chooseAndLoad(id, gromoreLoadFail);
    }

    /**
     * After a GroMore failure (or without a GroMore slot) the first platform slot whose running
     * weight exceeds a draw from 0 to 99 is taken; after a platform failure the failed id is
     * excluded and one of the rest is picked at random. Nothing left ends in onAdLoadFail.
     */
    public final void chooseAndLoad(String id, boolean gromoreLoadFail) {
        AdConfig2 item = null;
        // A platform failure adds its id, and the next slot is picked uniformly from those not yet
        // failed.
        if (!gromoreLoadFail) {
            failedIds.add(id);
            List<AdConfig2> list = AdConfigHelper.getInstance(context).getSlotsExcluding(adId, failedIds);
            if (list != null && list.size() > 0) {
                item = list.get(new Random().nextInt(list.size()));
            }
        } else {
            List<AdConfig2> list = AdConfigHelper.getInstance(context).getNonGromoreSlots(adId);
            if (list != null && list.size() > 0) {
                // Worked: with running weights 30, 70, 100, a draw of 45 skips the first slot and
                // takes the second. A draw at or above the last weight picks nothing.
                int random = new Random().nextInt(100);
                LYLog.d("LYNativeAdView", "random: " + random);
                for (AdConfig2 it : list) {
                    if (random < it.weight) {
                        item = it;
                        break;
                    }
                }
            }
        }
        // Also reached when the draw is at or above every weight, even though slots exist.
        if (item == null) {
            LYLog.v("LYNativeAdView", "onAdFailed");
            if (listener != null) {
                // The chain ends here; no further retry is made.
                listener.onAdLoadFail("没有合适的广告位了");
            }
            return;
        }
        LYLog.d("LYNativeAdView", "platform=" + item.platform + "|id=" + item.slotId);
        // Platform names are compared exactly; anything else counts as a failure of that id.
        if (AdSlotConstants.platform_toutiao.equals(item.platform)) {
            loadToutiao(item.slotId);
        } else if (AdSlotConstants.platform_gdt.equals(item.platform)) {
            loadGdt(item.slotId);
        } else if (AdSlotConstants.platform_kuaishou.equals(item.platform)) {
            loadKuaishou(item.slotId);
        } else {
            // Marked as a platform failure, so the id joins failedIds and is not picked again.
            reportLoadFail(item.platform, item.slotId, "未支持的广告位", false);
        }
    }

    /**
     * 宽度（dp），未设置时取屏幕宽度
     */
    public final int getAdWidth() {
        if (adSize != null && adSize.width > 0) {
            return adSize.width;
        }
        // Pixel width is divided by density to get dp; 1080 at density 3.0 gives 360.
        return Math.round(LYDeviceUtils.getDeviceWidth(context) / context.getResources().getDisplayMetrics().density);
    }

    /**
     * 高度（dp），未设置时为 0，由广告自适应
     */
    public final int getAdHeight() {
        if (adSize != null && adSize.height > 0) {
            return adSize.height;
        }
        // 0 means no height was set; loadGdt maps that case to AUTO_HEIGHT on its own.
        return 0;
    }

    /**
     * 创建一个信息流广告数据，广告视图放在新建的 adViewGroup 中
     */
    public final NativeAdInfo newAdInfo(String platform) {
        NativeAdInfo info = new NativeAdInfo(context);
        info.platform = platform;
        // Each ad gets its own container, so ad views are never shared.
        info.adViewGroup = new FrameLayout(context);
        info.loadTime = System.currentTimeMillis();
        return info;
    }

    public final void onAdsLoaded(List<NativeAdInfo> ads) {
        LYLog.d("LYNativeAdView", "onAdsLoaded: " + ads.size());
        // All ads of one request are handed over at once.
        if (listener != null) {
            listener.onAdLoadSucceed(ads);
        }
    }

    public final void loadToutiao(final String id) {
        LYLog.d("LYNativeAdView", "loadToutiao id: " + id);
        // The manager is used without a check here, so it must exist.
        TTAdManager ttAdManager = LYAdManagerFactory.getLYAdManager().getTTAdManager();
        if (ttAdManager == null) {
            reportLoadFail(AdSlotConstants.platform_toutiao, id, "广告插件加载失败", false);
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                // Height 0 lets the express view take its own height.
                .setExpressViewAcceptedSize(getAdWidth(), getAdHeight())
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdManager.createAdNative(context).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportLoadFail(AdSlotConstants.platform_toutiao, id, code + "_" + message, false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    reportLoadFail(AdSlotConstants.platform_toutiao, id, "广告数量为0", false);
                    return;
                }
                List<NativeAdInfo> infos = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    NativeAdInfo info = newAdInfo(AdSlotConstants.platform_toutiao);
                    info.ttExpressAd = ad;
                    infos.add(info);
                }
                onAdsLoaded(infos);
            }
        });
    }

    public final void loadGdt(final String id) {
        LYLog.d("LYNativeAdView", "loadGdt id: " + id);
        // Shared with the callbacks below, so clicks and closes can find the ad they belong to.
        final List<NativeAdInfo> infos = new ArrayList<>();
        // ADSize takes -1 for the full width and -2 for the automatic height.
        ADSize size = new ADSize(adSize != null && adSize.width > 0 ? adSize.width : ADSize.FULL_WIDTH,
                adSize != null && adSize.height > 0 ? adSize.height : ADSize.AUTO_HEIGHT);
        gdtNativeAd = new NativeExpressAD(context, size, id, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                reportLoadFail(AdSlotConstants.platform_gdt, id, adError.getErrorCode() + "_" + adError.getErrorMsg(), false);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() == 0) {
                    reportLoadFail(AdSlotConstants.platform_gdt, id, "广告数量为0", false);
                    return;
                }
                for (NativeExpressADView view : list) {
                    NativeAdInfo info = newAdInfo(AdSlotConstants.platform_gdt);
                    info.gdtExpressAd = view;
                    infos.add(info);
                }
                // A copy is handed over, so changes the host makes to its list do not affect
                // findGdtInfo.
                onAdsLoaded(new ArrayList<>(infos));
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                // Render results are only logged; a render failure does not try another slot.
                LYLog.d("LYNativeAdView", "loadGdt onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                LYLog.d("LYNativeAdView", "loadGdt onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                // The show is reported by NativeAdInfo when the view is attached.
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                // Matched against the views of this load only.
                NativeAdInfo info = findGdtInfo(infos, view);
                if (info != null && info.showListener != null) {
                    info.showListener.onClick(info);
                }
                // clickReported is per instance, shared by every GDT ad it has loaded.
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clickReported) {
                    clickReported = true;
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_gdt, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                // Closing a GDT feed ad (its dislike button) asks the host to remove it.
                NativeAdInfo info = findGdtInfo(infos, view);
                if (info != null && info.showListener != null) {
                    info.showListener.removeItem(info.adViewGroup, info);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
            }
        });
        // A later loadGdt replaces the loader kept in gdtNativeAd.
        gdtNativeAd.loadAD(adCount);
    }

    public static NativeAdInfo findGdtInfo(List<NativeAdInfo> infos, NativeExpressADView view) {
        for (NativeAdInfo info : infos) {
            // Compared by reference, not by equals.
            if (info.gdtExpressAd == view) {
                return info;
            }
        }
        return null;
    }

    public final void loadKuaishou(final String id) {
        LYLog.d("LYNativeAdView", "loadKuaishou id: " + id);
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            reportLoadFail(AdSlotConstants.platform_kuaishou, id, "SDK初始化失败", false);
            return;
        }
        // The Kuaishou scene takes a numeric id; a non-numeric slotId throws here.
        loadManager.loadConfigFeedAd(new KsScene.Builder(Long.parseLong(id)).build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The message is msg then code, the reverse of the other platforms' order.
                reportLoadFail(AdSlotConstants.platform_kuaishou, id, msg + "_" + code, false);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                if (adList == null || adList.size() == 0) {
                    reportLoadFail(AdSlotConstants.platform_kuaishou, id, "未拉取到广告", false);
                    return;
                }
                List<NativeAdInfo> infos = new ArrayList<>();
                for (KsFeedAd ad : adList) {
                    NativeAdInfo info = newAdInfo(AdSlotConstants.platform_kuaishou);
                    info.ksFeedAd = ad;
                    infos.add(info);
                }
                onAdsLoaded(infos);
            }
        });
    }

    /**
     * A GroMore failure falls back to the weighted platform pick.
     */
    public final void loadGromore(final String id) {
        // Without a loaded GroMore config, the load goes straight to the weighted pick.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            LYLog.d("LYNativeAdView", "loadGromore onError:" + "广告插件加载失败");
            // true marks a GroMore failure, which chooseAndLoad answers with the weighted pick
            // rather than by excluding this id.
            reportLoadFail(AdSlotConstants.platform_gromore, id, "广告插件加载失败", true);
            return;
        }
        // Replaces any earlier GroMore loader of this instance.
        gromoreNativeAd = new GMUnifiedNativeAd(context, id);
        GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                // 1 = express (template) ads, which render their own view.
                .setAdStyleType(1)
                .setImageAdSize(getAdWidth(), getAdHeight())
                .setAdCount(adCount)
                .build();
        gromoreNativeAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                if (list == null || list.size() == 0) {
                    // An empty result counts as a GroMore failure too.
                    reportLoadFail(AdSlotConstants.platform_gromore, id, "广告数量为0", true);
                    return;
                }
                List<NativeAdInfo> infos = new ArrayList<>();
                for (GMNativeAd ad : list) {
                    NativeAdInfo info = newAdInfo(AdSlotConstants.platform_gromore);
                    info.gmNativeAd = ad;
                    infos.add(info);
                }
                onAdsLoaded(infos);
            }

            @Override
            public void onAdLoadedFail(com.bytedance.msdk.api.AdError adError) {
                LYLog.d("LYNativeAdView", "loadGromore onAdLoadedFail: " + adError.code + "_" + adError.message);
                reportLoadFail(AdSlotConstants.platform_gromore, id, adError.code + "_" + adError.message, true);
            }
        });
    }
}
