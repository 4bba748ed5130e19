/*
 * Shows one download-type ad inside a caller's container and tracks that app's download and
 * install state on its button. loadAd builds a DownloadAdView with the cpd slot id and a
 * DownloadAdListener holding this object, then the handler reacts to messages. A message with what
 * 1 means no ad, so it falls back to a banner. A message with what 2 carries the ad info; it
 * inflates the layout, binds the views and registers downloadReceiver. The receiver maps
 * broadcasts to status codes on cpdInfo, and updateButton turns the code into a drawable. The
 * loading and closed flags are shared between loadAd, the handler and close.
 */
package com.jalbero.tasks.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.os.Build;

import com.jalbero.ads.view.DownloadAdView;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.R;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.dalriria.dowanload.AppDownloadUtils;
import com.dalriria.model.DalriRiaCpdInfo;

import java.util.List;

import calmevex.report.DownloadAdListener;

public class DownloadAdUtils{
    public String tag = "DownloadAdUtils";
    public Context context;
    /**
     * Current ad, set by the handler on a what 2 message; the receiver and updateButton read and
     * change its status and progress.
     */
    public DalriRiaCpdInfo cpdInfo;
    public DownloadAdView downloadAdView;
    /**
     * Null until the handler builds the UI; updateButton needs it set.
     */
    public ImageView actionButton;
    /**
     * Set by close; a what 2 message that arrives afterwards skips building the UI and registering
     * the receiver.
     */
    public boolean closed;
    /**
     * True from loadAd until the handler gets what 1 or what 2; calls to loadAd in between return
     * early.
     */
    public boolean loading;

    public ViewGroup adContainer;
    public NativeAdContainer nativeAdContainer;
    public ViewGroup adView;
    public ImageView iconView;
    public TextView titleView;


    public DownloadAdUtils(Context context) {
        this.context = context;
    }

    /**
     * unregisterReceiver throws if the receiver was never registered, for example when close runs
     * before any ad UI was built, so that case is caught here.
     */
    public void close(){
        closed = true;
        try {
            context.unregisterReceiver(downloadReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 加载广告
     */
    public void loadAd(ViewGroup adContainer){
        // Stored before the loading check, so a repeated call during a load still changes the
        // container the pending result goes into.
        this.adContainer = adContainer;
        if(loading){
            return;
        }
        loading = true;
        // The slot id comes from the cpd key of the adconfig JSON; the listener is given this
        // object.
        downloadAdView = new DownloadAdView(context, AdSlotConfig.getAdId(context,AdSlotConfig.cpd),new DownloadAdListener(this));
        downloadAdView.setCheckRecord(false);
        downloadAdView.loadAd();
    }

    /**
     * Every branch acts only when the packageName extra equals the current ad's package, then sets
     * status and progress and redraws the button. Example: APP_DOWNLOAD_PROGRESS with progress 40
     * gives status 1 and downloadProgress 40, and the button stays on the download drawable.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null) {
                return;
            }
            String action = data.getAction();
            if (action != null) {
                LYLog.i(tag, "clickListenerReceiver action: " + action);
            }

            // 状态: -1 未下载, 1 下载中, 2 下载完成, 3 开始安装, 4 安装完成
            if ("APP_DOWNLOAD_START".equals(action)) {
                String packageName = data.getStringExtra("packageName");
                if (cpdInfo!=null && packageName != null && packageName.equals(cpdInfo.packageName)) {
                    cpdInfo.status = 1;
                    cpdInfo.downloadProgress = 0;
                    updateButton();
                }

            } else if ("APP_DOWNLOAD_FAIL".equals(action)) {
                String packageName = data.getStringExtra("packageName");
                if (cpdInfo!=null && packageName != null && packageName.equals(cpdInfo.packageName)) {
                    cpdInfo.status = -1;
                    cpdInfo.downloadProgress = 0;
                    updateButton();
                }
            } else if ("APP_DOWNLOAD_SUCCEED".equals(action)) {
                String packageName = data.getStringExtra("packageName");
                if (cpdInfo!=null && packageName != null && packageName.equals(cpdInfo.packageName)) {
                    cpdInfo.status = 2;
                    cpdInfo.downloadProgress = 0;
                    updateButton();
                }
            } else if ("APP_DOWNLOAD_PROGRESS".equals(action)) {
                String packageName = data.getStringExtra("packageName");
                // A broadcast without a progress extra counts as 0.
                int progress = data.getIntExtra("progress", 0);
                if (cpdInfo!=null && packageName != null && packageName.equals(cpdInfo.packageName)) {
                    cpdInfo.status = 1;
                    cpdInfo.downloadProgress = progress;
                    updateButton();
                }
            } else if ("APP_INSTALL_START".equals(action)) {
                String packageName = data.getStringExtra("packageName");
                if (cpdInfo!=null && packageName != null && packageName.equals(cpdInfo.packageName)) {
                    cpdInfo.status = 3;
                    cpdInfo.downloadProgress = 0;
                    updateButton();
                }
            } else if ("APP_INSTALL_SUCCEED".equals(action)) {
                String packageName = data.getStringExtra("packageName");
                if (cpdInfo!=null && packageName != null && packageName.equals(cpdInfo.packageName)
                        && LYPackageUtils.isInstall(context, packageName)) {
                    cpdInfo.status = 4;
                    cpdInfo.downloadProgress = 0;
                    // The task is committed only on install success with the package present on
                    // the device, before the button switches to the open state.
                    downloadAdView.commitTask(cpdInfo);
                    updateButton();
                }
            }
        }
    };



    /**
     * Status 4 shows open and 2 shows install; every other code (-1, 1, 3) shows download. cpdInfo
     * and actionButton must both be set before this runs.
     */
    public final void updateButton(){
        if (cpdInfo.status == 4) {
            actionButton.setBackgroundResource(R.drawable.btn_open);
        } else if (cpdInfo.status == 2) {
            actionButton.setBackgroundResource(R.drawable.btn_install);
        } else {
            actionButton.setBackgroundResource(R.drawable.btn_download);
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs this object, so
     * messages are handled on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                //没有获取到广告
                loading = false;
                LYLoadAdsUtils.getInstance().loadBannerAd(context,adContainer);
            }else if(msg.what == 2){
                cpdInfo = (DalriRiaCpdInfo) msg.obj;
                if(TextUtils.isEmpty(cpdInfo.packageName)){
                    // An empty package name is replaced by the current time in milliseconds, so
                    // the receiver compares against a non-empty value.
                    cpdInfo.packageName = ""+System.currentTimeMillis();
                }
                LYLog.d(tag,"initAdUI: "+ cpdInfo.packageName+"_"+ cpdInfo.icon+"_isClose="+closed);
                if (!closed) {
                    // 初始化广告UI
                    View mainView = LayoutInflater.from(context).inflate(R.layout.ly_cpd_ad, null);
                    nativeAdContainer = mainView.findViewById(R.id.native_ad_container);
                    adView = mainView.findViewById(R.id.ad_view);
                    iconView = mainView.findViewById(R.id.iv_task_icon);
                    titleView = mainView.findViewById(R.id.tv_task_name);
                    actionButton = mainView.findViewById(R.id.iv_task);
                    // Replaces whatever the container held before, such as an earlier ad.
                    adContainer.removeAllViews();
                    adContainer.addView(mainView);
                    if (!TextUtils.isEmpty(cpdInfo.icon)) {
                        // The icon gets a 3 dp corner radius, converted to pixels for this device.
                        LYImageLoader.with(context).load(cpdInfo.icon).setRoundedCorners(LYDeviceUtils.dip2px(context, 3.0F)).into(iconView);
                    }
                    titleView.setText(cpdInfo.title);
                    downloadAdView.registerViewForInteraction(cpdInfo, nativeAdContainer, adView);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("APP_DOWNLOAD_START");
                    intentFilter.addAction("APP_DOWNLOAD_FAIL");
                    intentFilter.addAction("APP_DOWNLOAD_SUCCEED");
                    intentFilter.addAction("APP_DOWNLOAD_PROGRESS");
                    intentFilter.addAction("APP_INSTALL_START");
                    intentFilter.addAction("APP_INSTALL_SUCCEED");
                    // Registered not exported from Android 13 on; below that any app can send
                    // these actions, so the install branch also checks the package is installed.
                    // The receiver is registered only when the UI is built, matching the
                    // unregister in close.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(downloadReceiver, intentFilter);
                    }
                    // Sets the first drawable from whatever status the ad info arrived with.
                    updateButton();
                }
                // Reached whether or not the UI was built, so a closed instance does not stay
                // stuck in loading.
                loading = false;
            }
        }
    };

    /**
     * Resets every entry to -1 with progress 0, then derives the status in priority order:
     * installed gives 4, a URL among the active downloads gives 1, a finished download gives 2. An
     * installed app therefore reads 4 even if its file is still present, and an entry with an
     * empty package name stays -1. The loop variable hides the cpdInfo field, which is left alone,
     * and no button is redrawn.
     */
    public final void refreshStatus(List<DalriRiaCpdInfo> ads){
        for(int i=0;i<ads.size();i++){
            DalriRiaCpdInfo cpdInfo = ads.get(i);
            cpdInfo.status = -1;
            cpdInfo.downloadProgress=0;
            if(!TextUtils.isEmpty(cpdInfo.packageName)){
                if(LYPackageUtils.isInstall(context,cpdInfo.packageName)){
                    cpdInfo.status = 4;
                }else if(AppDownloadUtils.downloadUrls.contains(cpdInfo.downloadUrl)){
                    cpdInfo.status = 1;
                }else if(AppDownloadUtils.isDownloaded(cpdInfo.downloadUrl)){
                    cpdInfo.status = 2;
                }
            }

        }
    }
}
