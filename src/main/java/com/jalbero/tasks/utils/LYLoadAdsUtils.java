/*
 * Loads and shows ads of several formats, each from a slot id that AdSlotConfig returns for a
 * fixed key, and passes the outcome to optional caller listeners. Each load method builds an ad
 * view with a callback and starts the load. The interstitial and reward video callbacks show the
 * ad as soon as it loads. When a full-screen interstitial fails, the regular interstitial slot is
 * tried instead. The reward flow keeps the videoComplete flag between the completion and close
 * callbacks to decide whether the caller gets onClose or onFail. Listeners are read when events
 * arrive, so set them through the chained setters before loading.
 */
package com.jalbero.tasks.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalriria.model.DalriRiaAdSize;
import com.jalbero.ads.model.NativeAdInfo;
import com.jalbero.ads.view.LYBannerAdView;
import com.jalbero.ads.view.LYFullInteractionView;
import com.jalbero.ads.view.LYInteractionView;
import com.jalbero.ads.view.LYNativeAdView;
import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.ads.view.LYSplashView;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.ads.AdSlotConfig;

import java.util.List;
import java.util.Random;

public class LYLoadAdsUtils {

    public LYBannerAdView bannerAdView;
    public LYRewardVideoView rewardVideoView;
    public LYFullInteractionView fullInteractionView;
    public LYInteractionView interactionView;

    public RewardVideoListener rewardVideoListener;

    public SplashAdListener splashAdListener;
    public NativeAdListener nativeAdListener;

    public String tag = LYLoadAdsUtils.class.getSimpleName();

    /**
     * Set by onVideoComplete and cleared only when a close after completion is reported; its value
     * on close decides the reward outcome.
     */
    public boolean videoComplete = false;

    /**
     * Returns a new object on every call, so listeners and views set on one instance are not seen
     * through another.
     */
    public static LYLoadAdsUtils getInstance() {
        return new LYLoadAdsUtils();
    }

    /**
     * The context is cast to Activity, so it must be one.
     */
    public void loadFullInteractionAd(Context context) {
        fullInteractionView = new LYFullInteractionView((Activity) context, AdSlotConfig.getAdId(context, "full_chaping"), new LYFullInteractionView.OnFullInteractionListener() {
            @Override
            public void onADLoad() {
                // Shows at once when loaded; nothing waits for a later trigger.
                fullInteractionView.show();
            }

            @Override
            public void onAdFailed(String error) {
                // A failed full-screen load falls back to the regular interstitial slot, whose own
                // failure callback does nothing, so the fallback chain stops there.
                loadInteractionAd(context);
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdDismissed() {

            }
        });
        fullInteractionView.loadAd();
    }

    public void loadInteractionAd(Context context) {
        interactionView = new LYInteractionView((Activity) context, AdSlotConfig.getAdId(context, "chaping"), new LYInteractionView.OnInteractionListener() {

            @Override
            public void onADLoad() {
                interactionView.show();
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdFailed(String error) {

            }
        });
        interactionView.loadAd();
    }

    /**
     * Neither load success nor failure is reported to any listener.
     */
    public void loadBannerAd(Context context, ViewGroup viewGroup) {
        bannerAdView = new LYBannerAdView(context, AdSlotConfig.getAdId(context, "banner"), new LYBannerAdView.OnBannerAdListener() {
            @Override
            public void onAdLoadSucceed() {

            }

            @Override
            public void onAdLoadFail(String error) {

            }
        });
        bannerAdView.loadAd(viewGroup);
    }

    public void loadNativeAd(Context context, final ViewGroup viewGroup) {
        LYNativeAdView adView = new LYNativeAdView(context, AdSlotConfig.getAdId(context, "feeds"), new LYNativeAdView.OnAdLoadListener() {

            @Override
            public void onAdLoadSucceed(List<NativeAdInfo> ads) {
                if (ads != null && ads.size() > 0) {
                    // Picks one ad at random when several arrive; with a single ad, nextInt(1)
                    // always yields 0.
                    final NativeAdInfo nativeAdInfo = ads.get(new Random().nextInt(ads.size()));
                    if (viewGroup.getChildCount() > 0) {
                        viewGroup.removeAllViews();
                    }
                    // A view can have only one parent, and addView throws IllegalStateException
                    // otherwise, so the ad view is detached from any earlier container first.
                    if (nativeAdInfo.adViewGroup.getParent() != null) {
                        ((ViewGroup) (nativeAdInfo.adViewGroup.getParent())).removeView(nativeAdInfo.adViewGroup);
                    }
                    viewGroup.addView(nativeAdInfo.adViewGroup);
                    viewGroup.setVisibility(View.VISIBLE);
                    nativeAdInfo.setOnAdShowListener(new NativeAdInfo.OnAdShowListener() {
                        @Override
                        public void onAdShow() {
                            // The show event is passed to a registered NativeAdListener through
                            // its onClose method.
                            if (nativeAdListener != null) {
                                nativeAdListener.onClose();
                            }
                        }

                        @Override
                        public void onClick(NativeAdInfo nativeAdInfo) {

                        }

                        @Override
                        public void removeItem(View adView, NativeAdInfo nativeAdInfo) {
                            // Removing the ad empties and hides the container and also hides its
                            // parent, which is cast to ViewGroup.
                            viewGroup.removeAllViews();
                            viewGroup.setVisibility(View.INVISIBLE);
                            ((ViewGroup) viewGroup.getParent()).setVisibility(View.INVISIBLE);
                        }
                    });
                    nativeAdInfo.adRender();
                }

            }

            @Override
            public void onAdLoadFail(String error) {
                if (nativeAdListener != null) {
                    nativeAdListener.onFail();
                }
            }
        });
        adView.setAdSize(new DalriRiaAdSize(344, 100));
        adView.loadAd(1);
    }

    public void loadRewardVideoAd(final Context context) {
        rewardVideoView = new LYRewardVideoView((Activity) context, AdSlotConfig.getAdId(context, "reward_video"), new LYRewardVideoView.OnRewardVideoListener() {

            @Override
            public void onAdLoadSucceed() {
                // Plays the video as soon as it has loaded.
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdShow() {
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_play);
                Activity activity = (Activity) context;
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdLoadFail(int code, String errorMessage) {
                if (rewardVideoListener != null) {
                    // Only error code 10086 passes the ad library's message to the caller; any
                    // other code is replaced by a fixed message string.
                    if (code == 10086) {
                        rewardVideoListener.onFail(errorMessage);
                    } else {
                        rewardVideoListener.onFail("广告正在准备中，请稍候重试");
                    }
                }
            }

            @Override
            public void onAdClose() {

                if (rewardVideoListener == null) {
                    return;
                }

                // Example: onVideoComplete then onAdClose gives onClose and resets the flag to
                // false for the next video; onAdClose without completion gives onFail with a fixed
                // message, the flag already being false.
                if (videoComplete) {
                    videoComplete = false;
                    rewardVideoListener.onClose();
                } else {
                    rewardVideoListener.onFail("广告未完整播放，无法获得奖励");
                }
            }

            @Override
            public void onVideoComplete() {
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_complete);
                // Set before the caller is told, so the close that follows sees the completed
                // state.
                videoComplete = true;

                if (rewardVideoListener != null) {
                    rewardVideoListener.onVideoComplete();
                }
            }
        });
        rewardVideoView.loadRewardVideoAd(true, false);

    }

    public void loadSplash(Activity activity, final ViewGroup adContainer) {
        LYLog.d(tag, "loadSplashAd");
        LYSplashView lySplashView = new LYSplashView(activity, AdSlotConfig.getAdId(activity, "splash"), new LYSplashView.OnSplashListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDismissed() {
                if (splashAdListener != null) {
                    splashAdListener.onClose();
                }
            }

            @Override
            public void onAdTick(long millisUntilFinished) {

            }

            @Override
            public void onAdFailed(String error) {
                if (splashAdListener != null) {
                    splashAdListener.onFail();
                }
            }
        });
        // Clears the container first so the splash does not sit alongside views from an earlier
        // load.
        adContainer.removeAllViews();
        lySplashView.loadAd(adContainer);
    }

    public LYLoadAdsUtils setListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
        return this;
    }

    /**
     * Chosen over the other setListener overload by the argument's type.
     */
    public LYLoadAdsUtils setListener(NativeAdListener splashAdListener) {
        this.nativeAdListener = splashAdListener;
        return this;
    }

    public LYLoadAdsUtils setRewardVideoListener(RewardVideoListener splashAdListener) {
        this.rewardVideoListener = splashAdListener;
        return this;
    }

    /**
     * Splash outcome: onFail when loading fails, onClose when the splash is dismissed.
     */
    public interface SplashAdListener {

        public void onFail();

        public void onClose();
    }

    /**
     * Native ad events: onFail when loading fails, onClose when the ad is shown.
     */
    public interface NativeAdListener {

        public void onFail();

        public void onClose();

        public void onVideoComplete();
    }

    /**
     * Reward outcome: onClose only after a completed video, onFail with a message on load failure
     * or early close.
     */
    public interface RewardVideoListener {

        public void onFail(String error);

        public void onClose();

        public void onVideoComplete();
    }

    // Uses the full-screen interstitial slot when configured, otherwise the regular one
    public void loadInterstitialAd(Context context) {
        // A null or empty slot id counts as not configured, because TextUtils.isEmpty treats both
        // as empty.
        if (!TextUtils.isEmpty(AdSlotConfig.getAdId(context, "full_chaping"))) {
            loadFullInteractionAd(context);
        } else {
            loadInteractionAd(context);
        }
    }

}
