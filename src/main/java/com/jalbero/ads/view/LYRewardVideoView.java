/*
 * Loads a rewarded video ad through a chain of ad SDKs and reports its lifecycle to an
 * OnRewardVideoListener. loadRewardVideoAd first throttles the request in two ways: a next-request
 * time read from a local file, and a minimum gap since the shared manager's lastLoadTime. It then
 * asks AdConfigHelper for slots and tries the GMMediationAdSdk slot first. On failure,
 * loadNextPlatform picks a weighted or random slot from another platform, and each platform loader
 * sends its own failures back through handleLoadFail until no slot is left. A successful loader
 * stores its ad in that platform's field, dismisses the loading dialog, calls showVideo when
 * showWhenLoaded is set, and then calls onAdLoadSucceed. The manager's lastLoadTime and
 * pendingCount are shared across instances, while failedPlatforms and clickReported belong to one
 * instance.
 */
package com.jalbero.ads.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.utils.AdReportUtils;
import com.jalbero.base.utils.LYBase64;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.dalriria.ads.DalriRiaRewardVideo;
import com.wannuosili.sdk.WNAdSdk;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import melralio.slot.AdConfigHelper;
import melralio.ad.AdConfig2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one load request through its fallback chain and keeps whichever ad objects
 * its loaders assigned; every field is public and can be changed by callers between calls.
 */
public final class LYRewardVideoView {
    public String tag = LYRewardVideoView.class.getSimpleName();
    /**
     * An empty or null platform lets loadNextPlatform choose any configured platform. A non-empty
     * value restricts the weighted choice to slots whose platform string equals it, and stops the
     * chain after the first non-GroMore failure.
     */
    public String platform;
    /**
     * The key passed to AdConfigHelper to request and look up slots; it is not itself sent to any
     * SDK.
     */
    public String adId;
    /**
     * Each ad field is assigned by its platform's loader, and showVideo reads them in priority
     * order; the gdt and dalriria loaders clear their own field again on a load error.
     */
    public TTRewardVideoAd toutiaoRewardVideoAd;
    public GMRewardAd gromoreRewardVideoAd;
    public DalriRiaRewardVideo dalriRiaRewardVideoAd;
    public RewardVideoAD gdtRewardVideoAd;
    public KsRewardVideoAd ksRewardVideoAd;
    public WNRewardVideoAd ylbRewardVideoAd;
    public Activity activity;
    public OnRewardVideoListener listener;
    /**
     * Despite its name, this list collects the failed slot ids, not platform names, and grows for
     * the life of the instance.
     */
    public List<String> failedPlatforms = new ArrayList<>();
    /**
     * Created only when loadRewardVideoAd is asked to show a loading dialog. It is closed by
     * whichever comes first: a successful load, exhausted slots, or the five-second timer.
     */
    public ProgressDialog progressDialog;
    /**
     * Read by every success callback, so it must be set before any loader starts;
     * loadRewardVideoAd does this on its first line.
     */
    public boolean showWhenLoaded = false;
    /**
     * Makes the report listener see at most one click (type 2) per instance, even across several
     * clicks or platforms, while listener.onAdClick still fires on every click.
     */
    public boolean clickReported = false;
    /**
     * Only the GroMore slot builder uses this value; the toutiao loader sends an empty user id and
     * dalriria uses the manager's userId.
     */
    public String userId = "user123";
    /**
     * Minimum gap in milliseconds between loads, measured from the manager's lastLoadTime.
     * loadRewardVideoAd doubles it when pendingCount is 40043, and the GroMore close callback uses
     * it to shorten the next wait.
     */
    public long waitTime = 30 * 1000;

    /**
     * 加载并展示激励视频广告
     *
     * @param platform 平台
     */

    public static void loadAndShowRewardVideoAd(final Activity activity, String platform, final OnRewardVideoListener listener) {
        // Delegates with an empty adId, so the slots requested from AdConfigHelper are those keyed
        // by the empty string.
        loadAndShowRewardVideoAd(activity, platform, "", listener);
    }

    public static void loadAndShowRewardVideoAd(final Activity activity, String platform, String adId, final OnRewardVideoListener listener) {
        LYRewardVideoView lyRewardVideoView = new LYRewardVideoView(activity, platform, adId, listener);
        // Always shows the loading dialog and shows the ad once loaded; the caller gets no
        // reference to the instance, so all feedback arrives through the listener.
        lyRewardVideoView.loadRewardVideoAd(true, true);
    }

    public LYRewardVideoView(final Activity activity, String platform, String adId, final OnRewardVideoListener listener) {
        this.platform = platform;
        this.adId = adId;
        this.activity = activity;
        this.listener = listener;
    }

    public LYRewardVideoView(final Activity activity, String platform, String adId, String userId, final OnRewardVideoListener listener) {
        this.platform = platform;
        this.adId = adId;
        // A null or empty userId keeps the default value instead of overwriting it.
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
        }
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Leaves platform null, which TextUtils.isEmpty treats like an empty string, so any platform
     * may be chosen.
     */
    public LYRewardVideoView(final Activity activity, String adId, final OnRewardVideoListener listener) {
        this.adId = adId;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Changes both the throttle check in loadRewardVideoAd and the lastLoadTime adjustment made
     * when a GroMore ad closes.
     */
    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * 加载激励视频广告
     *
     * @param showLoadingDialog 显示加载动画
     * @param showWhenLoaded    加载完成后展示
     */

    public void loadRewardVideoAd(final boolean showLoadingDialog, final boolean showWhenLoaded) {
        // Stored on the instance because the platform callbacks read it after this method has
        // already returned.
        this.showWhenLoaded = showWhenLoaded;
        // Without an activity neither the dialog nor any SDK request can be built, so the call
        // fails at once with code 500.
        if (activity == null) {
            if (listener != null) {
                listener.onAdLoadFail(500, "activity is null");
            }
            return;
        }
        // 读取本地记录的下次允许请求广告的时间
        long waitTime = 0;
        try {
            // The directory lives under external storage and is keyed by package name. If it still
            // does not exist after mkdirs, the read falls back to the app-private file of the same
            // name.
            String dirPath = new File(Environment.getExternalStorageDirectory(),
                    ".liyanmobi/db/" + activity.getPackageName() + "/").getAbsolutePath();
            if (!new File(dirPath).exists()) {
                new File(dirPath).mkdirs();
            }
            String filePath = new File(dirPath, "ad_fill_rate").getAbsolutePath();
            String content = AdReportUtils.readFile(!new File(dirPath).exists()
                    ? activity.getFileStreamPath("ad_fill_rate").getAbsolutePath() : filePath);
            if (!TextUtils.isEmpty(content)) {
                // The file content is Base64-decoded into JSON. optLong returns 0 when
                // next_request_time is missing, so a missing key normally causes no wait.
                long nextRequestTime = new JSONObject(new String(LYBase64.decode(content, 0))).optLong("next_request_time");
                LYLog.d("AdFillRateUtils", "下次广告请求时间: " + LYDateUtils.parseLongTime(nextRequestTime));
                // Remaining wait is measured against the manager's webTime, not
                // System.currentTimeMillis. For example, next_request_time 1000120000 with webTime
                // 1000000000 gives a wait of 120000 ms.
                long currentTime = LYAdManagerFactory.getLYAdManager().webTime;
                if (currentTime <= nextRequestTime) {
                    waitTime = nextRequestTime - currentTime;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            waitTime = 0;
        }
        // A wait over five minutes (300000 ms) gets the generic too-frequent message. A shorter
        // wait, such as 120000 ms, reports the remaining time as minutes and seconds. Both cases
        // use code 10086.
        if (waitTime > 0) {
            if (waitTime > 5 * 60 * 1000) {
                listener.onAdLoadFail(10086, "广告请求太频繁，请稍候重试");
                return;
            }
            listener.onAdLoadFail(10086, "广告正在准备中，请" + LYDateUtils.parseFenMiao(waitTime) + "后重试");
            return;
        }
        // lastLoadTime is written only by the GroMore path in this class: on load success, on load
        // failure, and on ad close.
        long time = System.currentTimeMillis() - LYAdManagerFactory.getLYAdManager().lastLoadTime;
        LYLog.d(tag,"距离上一次请求的时间已过去" + time / 1000 + "秒");
        // pendingCount holds the last GroMore load error code, set in onRewardVideoLoadFail, or 0
        // after a successful GroMore load. The code 40043 doubles the required gap, for example
        // from 30000 to 60000 ms.
        if (LYAdManagerFactory.getLYAdManager().pendingCount == 40043) {
            waitTime = this.waitTime * 2;
        } else {
            waitTime = this.waitTime;
        }
        // With a 30000 ms interval and 20000 ms elapsed, 10000 ms remain; that is under half the
        // interval, so "10 seconds" is reported. With 5000 ms elapsed, 25000 ms remain and the
        // generic message is used. A remainder of 400 ms is rounded up to 1 second.
        if (time < waitTime) {
            if (listener != null) {
                time = waitTime - time;
                if (time < waitTime / 2) {
                    int second = (int) (time / 1000);
                    if (second < 1)
                        second = 1;
                    listener.onAdLoadFail(10086, "广告正在准备中，请" + second + "秒后重试");
                } else {
                    listener.onAdLoadFail(10086, "广告请求太频繁，请稍候重试");
                }
            }
            return;
        }
        if (showLoadingDialog) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread with one, normally the main thread. The dialog is closed after 5 s
            // even if loading is still in progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 5 * 1000);
        }
        // The whole load chain starts only inside this callback, after AdConfigHelper has its
        // slots for adId.
        AdConfigHelper.getInstance(activity).requestSlots(adId, new AdConfigHelper.AdSlotCallback() {
            @Override
            public void onAdSlotResult(List<AdConfig2> list) {
                // The list handed to the callback is not read; the GroMore slot is looked up again
                // by adId, and its slotId is what the GroMore SDK receives.
                AdConfig2 slot = AdConfigHelper.getInstance(activity).findGromorePlace(adId);
                if (slot != null) {
                    String realAdId = slot.slotId;
                    int pitchingScreen = slot.orientation;
                    loadGromoreRewardVideoAd(realAdId);
                    return;
                }
                // With no GroMore slot, the weighted non-GroMore choice is used directly; the
                // empty id is not recorded anywhere on this branch.
                loadNextPlatform("", true);
            }
        });
    }

    /**
     * Only one ad is shown, chosen in a fixed order: toutiao, gromore, gdt, ylb, dalriria, kuaishou.
     * The fields are not cleared after showing, so an ad loaded earlier on this instance takes
     * precedence. If every field is null, onAdLoadFail(500) is reported.
     */
    public void showVideo() {
        // Runs from success callbacks when showWhenLoaded is set, or can be called directly by the
        // owner after loadRewardVideoAd(…, false).
        if (toutiaoRewardVideoAd != null) {
            // The download listener is attached only when the manager supplies one. Only finished
            // and installed events are forwarded to it; the other download states are just logged.
            if (LYAdManagerFactory.getLYAdManager() != null && LYAdManagerFactory.getLYAdManager().getDownloadListener() != null) {
                toutiaoRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LYLog.d(tag, "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadActive: appName=" + appName + "_fileName=" + fileName + "_totalBytes="
                                + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadPaused: appName=" + appName + "_fileName=" + fileName + "_totalBytes="
                                + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadFailed: appName=" + appName + "_fileName=" + fileName + "_totalBytes="
                                + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LYLog.d(tag, "onDownloadFinished: appName=" + appName + "_fileName=" + fileName + "_totalBytes="
                                + totalBytes);
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onDownloadFinished(fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LYLog.d(tag, "onInstalled: appName=" + appName + "_fileName=" + fileName);
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onInstalled(fileName, appName);
                    }

                });
            }
            toutiaoRewardVideoAd.showRewardVideoAd(activity);
        } else if (gromoreRewardVideoAd != null) {
            // The GroMore show listener is attached at show time rather than load time, so every
            // call to showVideo replaces it.
            gromoreRewardVideoAd.setRewardAdListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    LYLog.d(tag, "showGromoreRewardVideoAd onAdShow");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    String adNetworkPlatformName = "";
                    String adNetworkRitId = "";
                    String preEcpm = "-1";
                    int adNetworkPlatformId = 0;

                    // When the SDK gives no eCPM info, the reports fall back to platform id 0 and
                    // preEcpm "-1".
                    GMAdEcpmInfo showEcpm = gromoreRewardVideoAd.getShowEcpm();
                    if (showEcpm != null) {
                        adNetworkPlatformId = showEcpm.getAdNetworkPlatformId();
                        adNetworkRitId = showEcpm.getAdNetworkRitId();
                        adNetworkPlatformName = showEcpm.getAdNetworkPlatformName();
                        preEcpm = showEcpm.getPreEcpm();
                    }
                    LYLog.e(tag, "loadGromore adNetworkPlatformName: " + adNetworkPlatformName);
                    LYLog.e(tag, "loadGromore adNetworkPlatformId: " + adNetworkPlatformId);
                    LYLog.e(tag, "loadGromore adNetworkRitId：" + adNetworkRitId);
                    LYLog.e(tag, "loadGromore preEcpm: " + preEcpm);
                    // The show is reported twice: to AdReportUtils with status 1 and the eCPM, and
                    // to the report listener with the winning network id.
                    AdReportUtils.reportAd(activity, 1, "gromore", "reward_video", preEcpm);
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gromore", "reward_video", adNetworkPlatformId, preEcpm, 1);
                    }
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    LYLog.d(tag,"showGromoreRewardVideoAd onRewardedAdShowFail");
                    if (listener != null) {
                        listener.onAdLoadFail(500, "播放失败");
                    }
                }

                @Override
                public void onRewardClick() {
                    LYLog.d(tag,"showGromoreRewardVideoAd onAdVideoBarClick");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clickReported) {
                        clickReported = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gromore", "reward_video", 2);
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    LYLog.d(tag,"showGromoreRewardVideoAd onAdClose");
                    // Backdates lastLoadTime so that the next load is allowed about 5 s after
                    // closing instead of a full interval. With waitTime 30000, lastLoadTime
                    // becomes now minus 25000, so 5000 ms later the elapsed time reaches 30000.
                    LYAdManagerFactory.getLYAdManager().lastLoadTime = System.currentTimeMillis() - (waitTime - 5 * 1000);
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    LYLog.d(tag,"showGromoreRewardVideoAd onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    LYLog.d(tag,"showGromoreRewardVideoAd onSkippedVideo");
                }

                @Override
                public void onVideoError() {
                    LYLog.d(tag,"showGromoreRewardVideoAd onVideoError");
                    if (listener != null) {
                        listener.onAdLoadFail(500, "播放失败");
                    }
                }

                // Unlike the toutiao path, the GroMore path calls onVideoComplete on any reward
                // callback without checking a verification flag.
                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    LYLog.d(tag,"showGromoreRewardVideoAd onRewardVerify: " + rewardItem.getRewardName() + rewardItem.getAmount());
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }

            });
            gromoreRewardVideoAd.showRewardAd(activity);
        } else if (gdtRewardVideoAd != null) {
            gdtRewardVideoAd.showAD(activity);
        } else if (ylbRewardVideoAd != null) {
            ylbRewardVideoAd.showRewardVideoAd(activity);
        } else if (dalriRiaRewardVideoAd != null) {
            dalriRiaRewardVideoAd.showVideo();
        } else if (ksRewardVideoAd != null) {
            // Null is passed as the video play config, so the SDK's default playback settings
            // apply.
            ksRewardVideoAd.showRewardVideoAd(activity, null);
        } else {
            if (listener != null) {
                listener.onAdLoadFail(500, "播放失败");
            }
        }
    }

    /**
     * Safe to call on an instance that never created a dialog; it does not clear the field, and
     * dismissing an already closed dialog is harmless.
     */
    public final void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Central failure hook for every loader. When the activity has finished, the chain stops here
     * without notifying the listener or closing the dialog.
     */
    public final void handleLoadFail(String platform, String id, String msg, boolean isGromore) {
        LYLog.d(tag, "loadFail: adId=" + adId + "|platform=" + platform + "|id=" + id + "|error=" + msg);
        if (!LYDeviceUtils.isActivityFinished(activity)) {
            loadNextPlatform(id, isGromore);
        } else {
            LYLog.v(tag,"activity distroy");
        }
    }

    /**
     * The isGromore flag selects the strategy. true means a weighted pick among non-GroMore slots
     * and is used after GroMore fails or is absent. false means a uniform random pick among slots
     * not yet failed.
     */
    public final void loadNextPlatform(String id, boolean isGromore) {
        AdConfig2 platformSlot = null;
        // This branch does not add the id to failedPlatforms, so a later failure on the other
        // branch excludes only non-GroMore slot ids.
        if (isGromore) {
            List<AdConfig2> slotList = AdConfigHelper.getInstance(activity).getNonGromoreSlots(adId);
            if (slotList != null && slotList.size() > 0) {
                // The draw 0 to 99 is compared with each slot's weight in list order, and the
                // first slot whose weight exceeds the draw wins. For example, a draw of 50 against
                // weights 30 then 80 picks the second slot. If no weight exceeds the draw, nothing
                // is picked.
                int random = new Random().nextInt(100);
                LYLog.d(tag,"random: " + random);
                for (AdConfig2 adPlatformSlot : slotList) {
                    if (!TextUtils.isEmpty(platform)) {
                        if (platform.equals(adPlatformSlot.platform)) {
                            platformSlot = adPlatformSlot;
                            break;
                        }
                    } else {
                        if (random < adPlatformSlot.weight) {
                            platformSlot = adPlatformSlot;
                            break;
                        }
                    }
                }
            }
        } else {
            // The slot id that just failed is added before selection so that getSlotsExcluding can
            // leave it out.
            failedPlatforms.add(id);
            // With a fixed platform this branch picks nothing, so the first non-GroMore failure
            // ends the chain with code 500.
            if (TextUtils.isEmpty(platform)) {
                List<AdConfig2> slotList = AdConfigHelper.getInstance(activity).getSlotsExcluding(adId,failedPlatforms);
                if (slotList != null && slotList.size() > 0) {
                    // Uniform pick: with 3 remaining slots, nextInt(3) yields index 0, 1 or 2.
                    int random = new Random().nextInt(slotList.size());
                    platformSlot = slotList.get(random);
                }
            }
        }
        // No slot left: the listener gets code 500 and the dialog is closed here, since no loader
        // will close it.
        if (platformSlot == null) {
            LYLog.v(tag,"onAdFailed");
            if (listener != null) {
                listener.onAdLoadFail(500, "没有合适的广告位了");
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        LYLog.d(tag,"platform=" + platformSlot.platform + "|id=" + platformSlot.slotId);
        // Platform strings are matched exactly. Any other value goes back through handleLoadFail
        // as a non-GroMore failure, so that slot is excluded and another one is tried.
        if ("toutiao".equals(platformSlot.platform)) {
            loadTTRewardVideoAd(platformSlot.slotId);
        } else if ("gdt".equals(platformSlot.platform)) {
            loadGdtRewardVideoAd(platformSlot.slotId);
        } else if ("ylb".equals(platformSlot.platform)) {
            loadYlbRewardVideoAd(platformSlot.slotId);
        } else if ("dalriria".equals(platformSlot.platform)) {
            loadDalriRiaRewardVideoAd(platformSlot.slotId);
        } else if ("kuaishou".equals(platformSlot.platform)) {
            loadKuaiShouRewardVideoAd(platformSlot.slotId);
        } else {
            handleLoadFail(platformSlot.platform, platformSlot.slotId, "未支持的广告位", false);
        }
    }

    /**
     * 加载gromore激励视频
     */

    public final void loadGromoreRewardVideoAd(String id) {
        // configLoadSuccess is checked first so that a GroMore SDK without its config falls
        // straight through to the weighted non-GroMore path.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            LYLog.d(tag,"loadGromore onError:广告插件加载失败");
            handleLoadFail("gromore", id, "广告插件加载失败", true);
        } else {
            // The ad object is kept only in this local until the load succeeds, so showVideo never
            // sees an unloaded GroMore ad.
            final GMRewardAd mAdRit = new GMRewardAd(activity, id);
            GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                    .setMuted(true)
                    .setVolume(0)
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setRewardName("金币") // 奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID(userId)//用户id
                    .setOrientation(1)//竖屏
                    .build();
            mAdRit.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                    LYLog.d(tag,"loadGromore onRewardVideoAdLoad");
                    // Both success and failure stamp lastLoadTime, so the interval check in
                    // loadRewardVideoAd counts from the end of the last GroMore attempt.
                    LYAdManagerFactory.getLYAdManager().lastLoadTime = System.currentTimeMillis();
                    // Clears any stored error code so that the next interval check does not double
                    // the wait.
                    LYAdManagerFactory.getLYAdManager().pendingCount = 0;
                    dismissLoadingDialog();
                    gromoreRewardVideoAd = mAdRit;
                    // showVideo runs before onAdLoadSucceed, so the listener hears onAdShow, when
                    // the SDK fires it synchronously, before hearing of the load.
                    if (showWhenLoaded) {
                        showVideo();
                    }
                    if (listener != null) {
                        listener.onAdLoadSucceed();
                    }
                }

                @Override
                public void onRewardVideoLoadFail(AdError loadAdError) {
                    LYAdManagerFactory.getLYAdManager().lastLoadTime = System.currentTimeMillis();
                    // The error code is kept in the shared pendingCount; the value 40043 doubles
                    // the next throttle interval.
                    LYAdManagerFactory.getLYAdManager().pendingCount = loadAdError.code;
                    LYLog.d(tag,"loadGromore onRewardVideoLoadFail: " + loadAdError.code + "_" + loadAdError.message);
                    handleLoadFail("gromore", id, loadAdError.code + "_" + loadAdError.message, true);
                    // Failure is reported with status 0 and an empty eCPM after the fallback has
                    // already started.
                    AdReportUtils.reportAd(activity, 0, "gromore", "reward_video", "");
                }

                @Override
                public void onRewardVideoCached() {
                    LYLog.d(tag,"loadGromore onRewardVideoCached");
                }
            });
        }
    }

    private void loadTTRewardVideoAd(String id) {
        LYLog.d(tag,"loadTTRewardVideoAd id: " + id);
        // The toutiao SDK is reached through the manager's TTAdManager; a null manager counts as a
        // load failure and moves the chain on.
        TTAdManager ttAdManager = LYAdManagerFactory.getLYAdManager().getTTAdManager();
        if (ttAdManager == null) {
            LYLog.d(tag,"loadTTRewardVideoAd onError:广告插件加载失败");
            handleLoadFail("toutiao", id, "广告插件加载失败", false);
        } else {
            // Express and image sizes are both requested as 360 by 640, and the user id is sent
            // empty rather than taken from userId.
            TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(id) //广告位id
                    .setUserID("")
                    .setOrientation(1)//竖屏
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(360, 640)
                    .setImageAcceptedSize(360, 640)
                    .build();
            //请求广告
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    LYLog.d(tag,"loadTTRewardVideoAd onError: " + message);
                    handleLoadFail("toutiao", id, code + "_" + message, false);
                    AdReportUtils.reportAd(activity, 0, "toutiao", "reward_video", "");
                }

                @Override
                public void onRewardVideoCached() {
                    LYLog.d(tag,"loadTTRewardVideoAd onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    LYLog.d(tag,"loadTTRewardVideoAd onRewardVideoAdLoad");
                    // The SDK may call back with a null ad; that case goes to the else branch as
                    // "no ad", and the slot is excluded.
                    if (ad != null) {
                        dismissLoadingDialog();
                        toutiaoRewardVideoAd = ad;
                        // The interaction listener is attached at load time, before any show, so
                        // the show and click callbacks are in place even when the owner calls
                        // showVideo later.
                        toutiaoRewardVideoAd.setShowDownLoadBar(true);
                        toutiaoRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                LYLog.d(tag,"showTTRewardVideoAd onAdShow");
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("toutiao", "reward_video", 1);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                LYLog.d(tag,"showTTRewardVideoAd onAdVideoBarClick");
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clickReported) {
                                    clickReported = true;
                                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("toutiao", "reward_video", 2);
                                }
                            }

                            @Override
                            public void onAdClose() {
                                // Unlike the GroMore close, closing a toutiao ad leaves
                                // lastLoadTime unchanged, so the full interval still applies to
                                // the next load.
                                LYLog.d(tag,"showTTRewardVideoAd onAdClose");
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            //视频播放完成回调
                            @Override
                            public void onVideoComplete() {
                                LYLog.d(tag,"showTTRewardVideoAd onVideoComplete");
                            }

                            @Override
                            public void onVideoError() {
                                LYLog.d(tag,"showTTRewardVideoAd onVideoError");
                                if (listener != null) {
                                    listener.onAdLoadFail(500, "播放失败");
                                }
                            }

                            //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                LYLog.d(tag,"showTTRewardVideoAd onRewardVerify: " + rewardVerify + "_" + rewardAmount + "_" + rewardName);
                                // onVideoComplete is called only when the SDK marks the reward as
                                // verified; errorCode and errorMsg are only logged.
                                if (rewardVerify && listener != null) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                LYLog.d(tag,"showTTRewardVideoAd onSkippedVideo");
                            }

                        });
                        if (showWhenLoaded) {
                            showVideo();
                        }
                        if (listener != null) {
                            listener.onAdLoadSucceed();
                        }
                        // Load success is reported after showVideo and onAdLoadSucceed have run.
                        AdReportUtils.reportAd(activity, 1, "toutiao", "reward_video", "");
                    } else {
                        AdReportUtils.reportAd(activity, 0, "toutiao", "reward_video", "");
                        handleLoadFail("toutiao", id, "没有获取到广告", false);
                    }
                }
            });
        }
    }

    private void loadDalriRiaRewardVideoAd(final String id) {
        // The field is set when the ad is constructed, before it has loaded. showVideo can
        // therefore reach a dalriria ad that has not loaded, unless a higher-priority field is set.
        dalriRiaRewardVideoAd = new DalriRiaRewardVideo(activity,
                LYAdManagerFactory.getLYAdManager().userId, LYAdManagerFactory.getLYAdManager().userKey,
                id, new DalriRiaRewardVideo.RewardVideoADListener() {

            @Override
            public void onAdLoad() {
                // The ad object was stored when it was constructed, so showVideo reaches it
                // without any assignment here.
                LYLog.d(tag,"loadDalriRiaAD onAdLoad： " + id);
                dismissLoadingDialog();
                if (showWhenLoaded) {
                    showVideo();
                }
                if (listener != null) {
                    listener.onAdLoadSucceed();
                }
                AdReportUtils.reportAd(activity, 1, "dalriria", "reward_video", "");
            }

            @Override
            public void onADClicked() {
                LYLog.d(tag,"loadDalriRiaAD onADClicked");
                if (listener != null) {
                    listener.onAdClick();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clickReported) {
                    clickReported = true;
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("dalriria", "reward_video", 2);
                }
            }

            @Override
            public void onAdShow() {
                LYLog.d(tag,"loadDalriRiaAD onAdShow");
                if (listener != null) {
                    listener.onAdShow();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("dalriria", "reward_video", 1);
                }
            }

            @Override
            public void onADClosed() {
                LYLog.d(tag,"loadDalriRiaAD onADClosed");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                LYLog.d(tag,"loadDalriRiaAD onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onNoAD(int code, String msg) {
                LYLog.d(tag,"showRewardVideoAd onError: " + code + "_" + msg);
                // Clearing the field stops showVideo from picking this failed ad if a later
                // platform succeeds on the same instance.
                dalriRiaRewardVideoAd = null;
                handleLoadFail("dalriria", id, code + "_" + msg, false);
                AdReportUtils.reportAd(activity, 0, "dalriria", "reward_video", "");
            }
        });
        // loadAd is called only after the field is assigned, because onAdLoad calls showVideo,
        // which reads that field.
        dalriRiaRewardVideoAd.loadAd();
    }

    private void loadGdtRewardVideoAd(String id) {
        // As with the dalriria loader, the field is set at construction, and onError clears it
        // again.
        gdtRewardVideoAd = new RewardVideoAD(activity, id, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                LYLog.d(tag,"loadGdt onADLoad");
                dismissLoadingDialog();
                if (showWhenLoaded) {
                    showVideo();
                }
                if (listener != null) {
                    listener.onAdLoadSucceed();
                }
                AdReportUtils.reportAd(activity, 1, "gdt", "reward_video", "");
            }

            /*** 视频素材缓存成功回调 */
            @Override
            public void onVideoCached() {
                LYLog.d(tag,"loadGdt onVideoCached");
            }

            @Override
            public void onADShow() {
                LYLog.d(tag,"loadGdt onADShow");
                if (listener != null) {
                    listener.onAdShow();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gdt", "reward_video", 1);
                }
            }

            @Override
            public void onADExpose() {
                LYLog.d(tag,"loadGdt onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The GDT reward callback, not onVideoComplete, is what drives the listener's
                // onVideoComplete.
                LYLog.d(tag,"loadGdt onReward");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onADClick() {
                LYLog.d(tag,"loadGdt onADClick");
                if (listener != null) {
                    listener.onAdClick();
                }
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clickReported) {
                    clickReported = true;
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("gdt", "reward_video", 2);
                }
            }

            /***视频播放完成回调*/
            @Override
            public void onVideoComplete() {
                LYLog.d(tag,"loadGdt onVideoComplete");
            }

            @Override
            public void onADClose() {
                LYLog.d(tag,"loadGdt onADClose");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onError(com.qq.e.comm.util.AdError error) {
                LYLog.d(tag,"loadGdt onError: " + error.getErrorCode() + "_" + error.getErrorMsg());
                // Clearing the field keeps showVideo from choosing this failed ad, which has
                // higher priority than the ylb, dalriria and kuaishou ads.
                gdtRewardVideoAd = null;
                handleLoadFail("gdt", id, error.getErrorCode() + "_" + error.getErrorMsg(), false);
                AdReportUtils.reportAd(activity, 0, "gdt", "reward_video", "");
            }

        });
        // loadAD runs after the assignment so that onADLoad can reach the ad through showVideo.
        gdtRewardVideoAd.loadAD();
    }

    private void loadKuaiShouRewardVideoAd(String id) {
        // A null load manager is treated as an SDK initialisation failure, and the chain moves on.
        KsLoadManager instance = KsAdSDK.getLoadManager();
        if (instance != null) {
            // The slot id must parse as a long; Long.parseLong throws NumberFormatException for
            // any other text.
            final KsScene scene = new KsScene.Builder(Long.parseLong(id)).build();
            instance.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LYLog.d(tag,"loadKuaiShouAd onError: " + msg);
                    handleLoadFail("kuaishou", id, code + "_" + msg, false);
                    AdReportUtils.reportAd(activity, 0, "kuaishou", "reward_video", "");
                }

                @Override
                public void onRequestResult(int adNumber) {
                    LYLog.d(tag,"loadKuaiShouAd onRequestResult: " + adNumber);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                    // An empty or null ad list is handled like an error, so the slot is excluded
                    // and the chain continues.
                    if (adList == null || adList.size() <= 0) {
                        handleLoadFail("kuaishou", id, "未请求到广告", false);
                        AdReportUtils.reportAd(activity, 0, "kuaishou", "reward_video", "");
                    } else {
                        LYLog.d(tag,"loadKuaiShouAd onRewardVideoAdLoad adList size: " + adList.size());
                        dismissLoadingDialog();
                        // 随机选取一条广告
                        int random = new Random().nextInt(adList.size());
                        ksRewardVideoAd = adList.get(random);
                        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                LYLog.d(tag,"loadKuaiShouAd onAdClicked");
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clickReported) {
                                    clickReported = true;
                                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("kuaishou", "reward_video", 2);
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                LYLog.d(tag,"loadKuaiShouAd onPageDismiss");
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                // A playback error is only logged; the listener receives no
                                // failure callback on this path.
                                LYLog.d(tag,"loadKuaiShouAd onVideoPlayError: " + code + "_" + extra);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                LYLog.d(tag,"loadKuaiShouAd onVideoPlayEnd");
                            }

                            // Playback start stands in for the show event here, both for the
                            // listener and for the report listener.
                            @Override
                            public void onVideoPlayStart() {
                                LYLog.d(tag,"loadKuaiShouAd onVideoPlayStart");
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("kuaishou", "reward_video", 1);
                                }
                            }

                            @Override
                            public void onVideoSkipToEnd(long duration) {
                            }

                            // The reward callback, not onVideoPlayEnd, triggers the listener's
                            // onVideoComplete.
                            @Override
                            public void onRewardVerify() {
                                LYLog.d(tag,"loadKuaiShouAd onRewardVerify");
                                if (listener != null) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                            }

                        });
                        if (showWhenLoaded) {
                            showVideo();
                        }
                        if (listener != null) {
                            listener.onAdLoadSucceed();
                        }
                        AdReportUtils.reportAd(activity, 1, "kuaishou", "reward_video", "");
                    }
                }
            });
        } else {
            // Reached when KsAdSDK returns no load manager.
            handleLoadFail("kuaishou", id, "SDK初始化失败", false);
        }
    }

    private void loadYlbRewardVideoAd(final String id) {
        // The ylb slot carries only the slot id and orientation 1; no user id is sent.
        WNAdSlot adSlot = new WNAdSlot.Builder().setSlotId(id)
                .setOrientation(1)
                .build();
        // The SDK's ad manager is used without a null check, unlike the toutiao and kuaishou
        // loaders.
        WNAdSdk.getAdManager().loadRewardVideoAd(adSlot, new WNRewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onLoad(WNRewardVideoAd ad) {
                LYLog.d(tag,"loadYlb onADLoad");
                // A null ad in the success callback is reported as a failure with status 0, and
                // the chain moves on.
                if (ad != null) {
                    dismissLoadingDialog();
                    ylbRewardVideoAd = ad;
                    ylbRewardVideoAd.setInteractionListener(new WNRewardVideoAd.InteractionListener() {
                        @Override
                        public void onAdShow() {
                            LYLog.d(tag,"loadYlb onADShow");
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("ylb", "reward_video", 1);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            LYLog.d(tag,"loadYlb onADClick");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                            if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clickReported) {
                                clickReported = true;
                                LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport("ylb", "reward_video", 2);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            LYLog.d(tag,"loadYlb onADClose");
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }

                        // For ylb, the listener's onVideoComplete fires when playback ends; the
                        // reward callback below only logs.
                        @Override
                        public void onVideoComplete() {
                            LYLog.d(tag,"loadYlb onVideoComplete");
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            LYLog.d(tag,"loadYlb onRewardVerify: " + rewardVerify + "_" + rewardName + "_" + rewardAmount);
                        }

                    });
                    if (showWhenLoaded) {
                        showVideo();
                    }
                    if (listener != null) {
                        listener.onAdLoadSucceed();
                    }
                    AdReportUtils.reportAd(activity, 1, "ylb", "reward_video", "");
                } else {
                    AdReportUtils.reportAd(activity, 0, "ylb", "reward_video", "");
                    // This failure is reported before handleLoadFail, the reverse of the order
                    // used in onError.
                    handleLoadFail("ylb", id, "广告为空", false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LYLog.d(tag,"loadYlb onError: " + code + "_" + msg);
                handleLoadFail("ylb", id, code + "_" + msg, false);
                AdReportUtils.reportAd(activity, 0, "ylb", "reward_video", "");
            }

        });
    }

    /**
     * Receives every outcome of one request; callbacks arrive on whatever thread each SDK uses.
     */
    public interface OnRewardVideoListener {
        void onAdClick();

        void onAdClose();

        /**
         * Also used after loading has succeeded: code 500 covers a null activity, exhausted slots
         * and playback errors, and code 10086 covers throttled requests.
         */
        void onAdLoadFail(int code, String msg);

        void onAdLoadSucceed();

        void onAdShow();

        /**
         * Fired on each platform's reward or completion callback, so it is the hook where the
         * caller grants the reward.
         */
        void onVideoComplete();
    }

}
