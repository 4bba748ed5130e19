// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves:
// the ad objects behind the interfaces. Every load answers on the main looper with one ad made from
// the scene's position id; showing an ad runs its callbacks on the main looper; no network.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

final class StandInAds {

    // A splash (or its mini window) plays this long after it is shown.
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

    static <T> List<T> listOf(T ad) {
        List<T> list = new ArrayList<>();
        list.add(ad);
        return list;
    }

    static final class LoadManager implements KsLoadManager {
        @Override
        public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
            // No load here calls onError; the real SDK reports failed or empty requests through
            // onError.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestResult(1);
                    listener.onSplashScreenAdLoad(new SplashScreenAd(scene.posId));
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestResult(1);
                    listener.onRewardVideoAdLoad(listOf((KsRewardVideoAd) new RewardVideoAd(scene.posId)));
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestResult(1);
                    listener.onFullScreenVideoAdLoad(listOf((KsFullScreenVideoAd) new FullScreenVideoAd(scene.posId)));
                }
            });
        }

        @Override
        public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestResult(1);
                    listener.onInterstitialAdLoad(listOf((KsInterstitialAd) new InterstitialAd(scene.posId)));
                }
            });
        }

        @Override
        public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFeedAdLoad(listOf((KsFeedAd) new FeedAd(scene.posId)));
                }
            });
        }
    }

    static final class SplashScreenAd implements KsSplashScreenAd {
        final long posId;

        SplashScreenAd(long posId) {
            this.posId = posId;
        }

        @Override
        public View getView(Context context, final SplashScreenAdInteractionListener listener) {
            FrameLayout view = new FrameLayout(context) {
                boolean shown;

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!shown) {
                        shown = true;
                        play(listener);
                    }
                }
            };
            view.setTag(posId);
            return view;
        }

        @Override
        public boolean showSplashMiniWindowIfNeeded(Context context, SplashScreenAdInteractionListener listener, Rect rect) {
            play(listener);
            return true;
        }

        private void play(final SplashScreenAdInteractionListener listener) {
            if (listener == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShowStart();
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShowEnd();
                }
            }, SPLASH_MILLIS);
        }
    }

    static final class FeedAd implements KsFeedAd {
        final long posId;
        AdInteractionListener listener;

        FeedAd(long posId) {
            this.posId = posId;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public View getFeedView(Context context) {
            FrameLayout view = new FrameLayout(context) {
                boolean shown;

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!shown) {
                        shown = true;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                            }
                        });
                    }
                }
            };
            view.setTag(posId);
            return view;
        }
    }

    static final class RewardVideoAd implements KsRewardVideoAd {
        final long posId;
        RewardAdInteractionListener listener;

        RewardVideoAd(long posId) {
            this.posId = posId;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            // All callbacks arrive together in one main-looper turn; the real SDK spreads them
            // over playback.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoPlayStart();
                        listener.onVideoPlayEnd();
                        // Fires on every show here; the real SDK calls it only once the reward is
                        // earned.
                        listener.onRewardVerify();
                        listener.onPageDismiss();
                    }
                }
            });
        }
    }

    static final class FullScreenVideoAd implements KsFullScreenVideoAd {
        final long posId;
        FullScreenVideoAdInteractionListener listener;

        FullScreenVideoAd(long posId) {
            this.posId = posId;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoPlayStart();
                        listener.onVideoPlayEnd();
                        listener.onPageDismiss();
                    }
                }
            });
        }
    }

    static final class InterstitialAd implements KsInterstitialAd {
        final long posId;
        AdInteractionListener listener;

        InterstitialAd(long posId) {
            this.posId = posId;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                        listener.onVideoPlayEnd();
                        listener.onAdClosed();
                        listener.onPageDismiss();
                    }
                }
            });
        }
    }
}
