package com.dalriria;

import android.content.Context;

import com.dalriria.utils.LogUtils;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;

import belnoro.ad.AdDownloadReporter;

/**
 * 珊瑚广告SDK管理类
 * The ShanHu SDK reads its own configuration from the asset 40805.dat, so call init only when
 * that asset exists.
 */
public final class DalriRiaAdManager {

    /**
     * 初始化珊瑚SDK
     * Download ads clicked inside the SDK are downloaded, installed and reported through
     * AdDownloadReporter.
     *
     * @param debug 是否输出日志
     */
    public static void init(Context context, boolean debug) {
        // Set before the SDK starts, so the log switch already applies to anything logged during
        // init.
        LogUtils.EnableLog = debug;
        // The application context is passed so the SDK does not hold on to a shorter-lived
        // activity.
        ShanHuAD.init(context.getApplicationContext(), new AdDownloadReporter());
    }
}
