/*
 * A broadcast receiver tied to one ad download. When it fires, it unregisters the reporter's
 * stored receiver, reports the install, records the app in the retain preferences, deletes the
 * downloaded package file, launches the app and reports it active. The package name comes from the
 * intent's data URI, and the file path is looked up in the default shared preferences under
 * <package>_filePath. It finishes by broadcasting APP_INSTALL_SUCCEED with the package name.
 */
package belnoro.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.AppRetainModel;
import com.tmsdk.module.coin.AppRetainSpUtil;
import com.tmsdk.module.coin.AppRetainUtil;
import com.tmsdk.module.coin.TMSDKContext;

import java.io.File;
import java.net.URI;

/**
 * description: install 广播接收者
 */
public class InstallReceiver extends BroadcastReceiver {
    /**
     * Its installReceiver field is unregistered from the application context as the first step of
     * onReceive. A failure there is printed, and the rest of onReceive still runs.
     */
    public final AdDownloadReporter holder;
    public final AdMetaInfo adMetaInfo;
    public final AdDisplayModel adModel;

    public InstallReceiver(AdDownloadReporter adDownloadReporter, AdMetaInfo adMetaInfo,
                           AdDisplayModel adDisplayModel) {
        this.holder = adDownloadReporter;
        this.adMetaInfo = adMetaInfo;
        this.adModel = adDisplayModel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 注销广播服务
        try {
            TMSDKContext.getApplicationContext().unregisterReceiver(holder.installReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 安装上报
        final AdMetaInfo metaInfo = adMetaInfo;
        final AdDisplayModel model = adModel;
        ShanHuAD.reportInstalled(model);

        // 激活SP
        AppRetainUtil.putInstalledAppToSp(model.packageName, new AppRetainModel(
                System.currentTimeMillis(), model.packageName, -1, model.uniqueKey, "", 2,
                metaInfo.title, metaInfo.cta, metaInfo.icon));

        Log.d("TMSDK_H5Browser", "安装成功上报：" + adMetaInfo.title);
        // 安装成功 删除本地安装包
        String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String filePath = sharedPreferences.getString(packageName + "_filePath", "");
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        // The key is removed even when no path was stored or no file existed.
        sharedPreferences.edit().remove(packageName + "_filePath").apply();
        // 安装成功 直接打开APP
        AdUtils.launchApp(TMSDKContext.getApplicationContext(), packageName);
        // 拉活上报
        final AdDisplayModel mModel = model;
        ShanHuAD.reportActive(mModel);

        // 拉活SP
        String str2 = AppRetainSpUtil.getISharePreferenceImp().getString(mModel.packageName, "");
        Gson gson2 = new Gson();
        AppRetainModel retainModel = gson2.fromJson(str2, AppRetainModel.class);
        if (metaInfo != null) {
            retainModel.clickNum = 1;
        }
        AppRetainUtil.putInstalledAppToSp(mModel.packageName, retainModel);

        Log.d("TMSDK_H5Browser", "安装完成激活上报：" + adMetaInfo.title);
        Intent aintent = new Intent("APP_INSTALL_SUCCEED");
        aintent.putExtra("packageName", packageName);
        // 发送 boardcast
        TMSDKContext.getApplicationContext().sendBroadcast(aintent);
    }
}
