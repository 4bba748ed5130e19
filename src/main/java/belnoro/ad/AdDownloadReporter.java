/*
 * Turns an ad SDK's browser and download callbacks into app-wide broadcasts and SDK reports.
 * openAppDetailPage decides whether to open the ad's jump URL, launch the already-installed app,
 * or start a download with this object as listener, so the later download and install callbacks
 * come back here. Each lifecycle callback sends a broadcast whose action names the stage and
 * carries the ad's package name under "packageName". Download start and finish are also reported
 * through ShanHuAD, a finished download is stored via AppRetainUtil, and install start registers a
 * receiver for package-added and package-replaced events.
 */
package belnoro.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalriria.dowanload.AppDownloadUtils;
import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.AppRetainModel;
import com.tmsdk.module.coin.AppRetainUtil;
import com.tmsdk.module.coin.TMSDKContext;
import belnoro.text.StringHelper;

public class AdDownloadReporter implements H5BrowserListener, AppDownloadUtils.DownloadListener {
    public BroadcastReceiver installReceiver;

    //下载开始
    @Override
    public void onDownloadStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        Log.d("TMSDK_H5Browser", StringHelper.newBuilder("开始下载上报：").append(adMetaInfo.title).toString());
        ShanHuAD.reportStartDownload(adDisplayModel);

        // Listeners tell ads apart only by the packageName extra, which every broadcast in this
        // class uses.
        Intent intent = new Intent("APP_DOWNLOAD_START");
        intent.putExtra("packageName", adDisplayModel.packageName);
        TMSDKContext.getApplicationContext().sendBroadcast(intent);
    }

    //下载进度
    @Override
    public void onDownloadProgress(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, int i) {
        Intent intent = new Intent("APP_DOWNLOAD_PROGRESS");
        intent.putExtra("packageName", adDisplayModel.packageName);
        // Progress is forwarded exactly as the downloader supplies it, without scaling.
        intent.putExtra("progress", i);
        TMSDKContext.getApplicationContext().sendBroadcast(intent);
    }

    //下载完成
    @Override
    public void onDownloaded(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String apkPath) {
        ShanHuAD.reportDownloadFinish(adDisplayModel);

        //存储下载信息
        AppRetainModel retainModel = new AppRetainModel(System.currentTimeMillis(), adDisplayModel.packageName, -1, adDisplayModel.uniqueKey, apkPath, 1, adMetaInfo.title, adMetaInfo.cta, adMetaInfo.icon);
        // The stored record holds the finish time, unique key, APK path and the ad's title,
        // call-to-action text and icon, filed under the package name.
        AppRetainUtil.putDownloadAppToSp(adDisplayModel.packageName, retainModel);

        Log.d("TMSDK_H5Browser", "下载完成上报：" + adMetaInfo.title);

        // Sent only after the finish report and the stored record, so both have run before
        // listeners hear of success.
        Intent intent = new Intent("APP_DOWNLOAD_SUCCEED");
        intent.putExtra("packageName", adDisplayModel.packageName);
        TMSDKContext.getApplicationContext().sendBroadcast(intent);
    }

    //下载失败
    @Override
    public void onDownloadFail(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        Log.d("TMSDK_H5Browser", StringHelper.newBuilder("下载失败：").append(adMetaInfo.title).toString());

        // Unlike start and finish, a failure is not reported through ShanHuAD; it is only logged
        // and broadcast.
        Intent intent = new Intent("APP_DOWNLOAD_FAIL");
        intent.putExtra("packageName", adDisplayModel.packageName);
        TMSDKContext.getApplicationContext().sendBroadcast(intent);
    }

    //开始安装
    @Override
    public void onInstallStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        Log.d("TMSDK_H5Browser", StringHelper.newBuilder("开始安装上报：").append(adMetaInfo.title).toString());
        Intent intent = new Intent("APP_INSTALL_START");
        intent.putExtra("packageName", adDisplayModel.packageName);
        TMSDKContext.getApplicationContext().sendBroadcast(intent);

        //广播安装反馈
        IntentFilter intentFilter = new IntentFilter();
        // ADDED matches a fresh install and REPLACED a reinstall over an existing version; the
        // filter needs the "package" data scheme because these broadcasts carry a package: URI and
        // would not match otherwise.
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        //注意此处的schema为"package"
        intentFilter.addDataScheme("package");
        // The field holds only the receiver from the most recent install start, since each call
        // replaces it.
        installReceiver = new InstallReceiver(this, adMetaInfo, adDisplayModel);
        // A failed registration is printed and swallowed; the start broadcast has already been
        // sent.
        try {
            Context application = TMSDKContext.getApplicationContext();
            application.registerReceiver(installReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        Log.d("TMSDK_H5Browser", StringHelper.newBuilder("H5Impl openAppDetailPage: ").append(adMetaInfo.title).append("|jumpUrl=").append(adDisplayModel.jumpUrl).append("|downloadUrl=").append(adDisplayModel.appDownloadUrl).toString());

        String jumpUrl = adDisplayModel.jumpUrl;
        if (!TextUtils.isEmpty(jumpUrl) || adDisplayModel.appDownloadUrl == null) {
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }

            Context context = TMSDKContext.getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(jumpUrl));
            try {
                // The application context has no task of its own, so NEW_TASK is needed to start
                // an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AdUtils.hasPackage(TMSDKContext.getApplicationContext(), adDisplayModel.packageName)) {
            AdUtils.launchApp(TMSDKContext.getApplicationContext(), adDisplayModel.packageName);
        } else {
            // downloadUrls is a static collection shared by every AppDownloadUtils, so this path
            // starts a download only when it is empty: the same URL gets the "in progress" toast
            // and any other URL gets the "finish the previous task" toast.
            if (AppDownloadUtils.downloadUrls.contains(adDisplayModel.appDownloadUrl)) {
                Toast.makeText(TMSDKContext.getApplicationContext(), "下载中，请稍候再试", Toast.LENGTH_SHORT).show();
                return;
            } else if (AppDownloadUtils.downloadUrls.size() > 0) {
                Toast.makeText(TMSDKContext.getApplicationContext(), "请完成上一个任务再继续", Toast.LENGTH_SHORT).show();
                return;
            }
            // Ad info and listener must be set before startDownloadApp so the callbacks reach this
            // reporter with this ad's details.
            AppDownloadUtils downloadUtils = new AppDownloadUtils(TMSDKContext.getApplicationContext());
            downloadUtils.setAdMetaInfo(adMetaInfo, adDisplayModel);
            downloadUtils.setDownloadListener(this);
            downloadUtils.startDownloadApp();
        }
    }

    @Override
    public void openH5(String jumpUrl) {
        Log.d("TMSDK_H5Browser", "H5Impl openH5");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the URL in whatever activity handles ACTION_VIEW, needing NEW_TASK for the same
        // application-context reason.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(jumpUrl));
        TMSDKContext.getApplicationContext().startActivity(intent);
    }

}
