// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves:
// the ad objects behind the interfaces. Every load answers on the main looper with an ad made from
// the slot's code id; showing an ad runs its callbacks on the main looper; nothing goes to a network.
// A click on a splash with a download listener "downloads" its app: a small file written here, its
// progress and finish told to the listener, and its install told when Android reports the package
// added. On exit, an app downloaded but not installed is offered in a plain install prompt.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

    /** An app ad's app this SDK downloaded: "com.example." + the code id's letters and digits. */
    static final class DownloadedApp {
        final String packageName;
        final String appName;
        final File apk;

        DownloadedApp(String codeId, File dir) {
            packageName = "com.example." + codeId.replaceAll("[^A-Za-z0-9]", "");
            appName = codeId + " app";
            apk = new File(dir, packageName + ".apk");
        }
    }

    static final List<DownloadedApp> DOWNLOADED = new ArrayList<>();

    /** Downloads the app of a clicked app ad: progress, finish, and later its install. */
    static void download(Context context, String codeId, final TTAppDownloadListener listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final DownloadedApp downloaded = new DownloadedApp(codeId, new File(app.getCacheDir(), "tt_download"));
        final byte[] bytes = ("apk of " + downloaded.packageName).getBytes();
        downloaded.apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded.apk)) {
            out.write(bytes);
        } catch (IOException e) {
            listener.onDownloadFailed(bytes.length, 0, downloaded.apk.getAbsolutePath(), downloaded.appName);
            return;
        }
        DOWNLOADED.add(downloaded);
        BroadcastReceiver installed = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getData() != null && downloaded.packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    app.unregisterReceiver(this);
                    DOWNLOADED.remove(downloaded);
                    listener.onInstalled(downloaded.apk.getAbsolutePath(), downloaded.appName);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(installed, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(installed, filter);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadActive(bytes.length, bytes.length / 2, downloaded.apk.getAbsolutePath(), downloaded.appName);
                listener.onDownloadFinished(bytes.length, downloaded.apk.getAbsolutePath(), downloaded.appName);
            }
        });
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
        public boolean tryShowInstallDialogWhenExit(final Activity activity, final ExitInstallListener listener) {
            // The first app downloaded whose apk is still there and which is not installed is
            // offered; the listener is told when the prompt closes either way.
            for (final DownloadedApp app : DOWNLOADED) {
                try {
                    activity.getPackageManager().getPackageInfo(app.packageName, 0);
                    continue;
                } catch (PackageManager.NameNotFoundException e) {
                    if (!app.apk.exists()) {
                        continue;
                    }
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(app.appName + " is downloaded. Install it?")
                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(app.apk), "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton("Exit", null)
                        .create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        listener.onExitInstall();
                    }
                });
                dialog.show();
                return true;
            }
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
        TTAppDownloadListener downloadListener;
        ISplashClickEyeListener clickEyeListener;
        boolean shown;

        SplashAd(final Context context, String codeId) {
            this.codeId = codeId;
            this.view = new FrameLayout(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    onShown();
                }
            };
            this.view.setTag(codeId);
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(view, 4);
                    }
                    if (downloadListener != null) {
                        download(context, SplashAd.this.codeId, downloadListener);
                    }
                }
            });
        }

        /**
         * This stub never reports a skip; the SDK does when the user taps the skip button.
         */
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
            this.downloadListener = listener;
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

        /**
         * Ignored here and in the other video and express ads, so only a splash reports downloads;
         * the SDK reports them for any app ad.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setShowDownLoadBar(boolean show) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            // All four callbacks run together with a reward of 1; the SDK plays the video between
            // show and complete.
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
                        // The slot's accepted size is reported as the rendered one; the SDK
                        // reports the size it drew.
                        listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight);
                    }
                }
            });
        }

        /**
         * Dismissed right after show here; the SDK waits for the user to close it.
         */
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
