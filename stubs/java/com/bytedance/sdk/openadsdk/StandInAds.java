// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// the ad objects behind the interfaces. Every load answers on the main looper with an ad made from
// the slot's code id; showing an ad runs its callbacks on the main looper; nothing goes to a network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

import java.util.ArrayList;
import java.util.List;

final class StandInAds {

    static final String SDK_VERSION = "4.3.0.1";
    // The splash counts down this long after it is shown, then reports time-over.
    static final long SPLASH_MILLIS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    static final class AdManager implements TTAdManager {
        @Override
        public String getSDKVersion() {
            return SDK_VERSION;
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdNative(context);
        }

        @Override
        public boolean tryShowInstallDialogWhenExit(Activity activity, ExitInstallListener listener) {
            // Nothing was downloaded, so there is no install to offer: no dialog, listener untold.
            return false;
        }
    }

    static final class AdNative implements TTAdNative {
        final Context context;

        AdNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdLoad(new SplashAd(context, adSlot.codeId));
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    RewardVideoAd ad = new RewardVideoAd(adSlot.codeId);
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    FullScreenVideoAd ad = new FullScreenVideoAd(adSlot.codeId);
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached();
                    listener.onFullScreenVideoCached(ad);
                }
            });
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    ads.add(new ExpressAd(context, adSlot));
                    listener.onNativeExpressAdLoad(ads);
                }
            });
        }
    }

    static final class SplashAd implements TTSplashAd {
        final String codeId;
        final View view;
        AdInteractionListener listener;
        ISplashClickEyeListener clickEyeListener;
        boolean shown;

        SplashAd(Context context, String codeId) {
            this.codeId = codeId;
            this.view = new FrameLayout(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    onShown();
                }
            };
            this.view.setTag(codeId);
        }

        void onShown() {
            if (shown) {
                return;
            }
            shown = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(view, 0);
                    }
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // At the end the SDK offers click-eye before it reports time-over.
                    if (clickEyeListener != null && clickEyeListener.isSupportSplashClickEye(true)) {
                        clickEyeListener.onSplashClickEyeAnimationStart();
                    }
                    if (listener != null) {
                        listener.onAdTimeOver();
                    }
                }
            }, SPLASH_MILLIS);
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
            this.clickEyeListener = listener;
        }

        @Override
        public void splashClickEyeAnimationFinish() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (clickEyeListener != null) {
                        clickEyeListener.onSplashClickEyeAnimationFinish();
                    }
                }
            });
        }

        @Override
        public int[] getSplashClickEyeSizeToDp() {
            // A 9:16 window, in dp.
            return new int[]{99, 176};
        }
    }

    static final class RewardVideoAd implements TTRewardVideoAd {
        final String codeId;
        RewardAdInteractionListener listener;

        RewardVideoAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setShowDownLoadBar(boolean show) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoComplete();
                        listener.onRewardVerify(true, 1, "reward_" + codeId, 0, "");
                        listener.onAdClose();
                    }
                }
            });
        }
    }

    static final class FullScreenVideoAd implements TTFullScreenVideoAd {
        final String codeId;
        FullScreenVideoAdInteractionListener listener;

        FullScreenVideoAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoComplete();
                        listener.onAdClose();
                    }
                }
            });
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScene) {
            showFullScreenVideoAd(activity);
        }
    }

    static final class ExpressAd implements TTNativeExpressAd {
        final AdSlot adSlot;
        final View view;
        ExpressAdInteractionListener listener;
        boolean shown;

        ExpressAd(Context context, AdSlot adSlot) {
            this.adSlot = adSlot;
            this.view = new FrameLayout(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    // A banner or feed view counts as shown once it is on screen.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            reportShow();
                        }
                    });
                }
            };
            this.view.setTag(adSlot.codeId);
        }

        void reportShow() {
            if (!shown && listener != null) {
                shown = true;
                listener.onAdShow(view, 0);
            }
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public void render() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight);
                    }
                }
            });
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            post(new Runnable() {
                @Override
                public void run() {
                    reportShow();
                    if (listener instanceof AdInteractionListener) {
                        ((AdInteractionListener) listener).onAdDismiss();
                    }
                }
            });
        }
    }
}
