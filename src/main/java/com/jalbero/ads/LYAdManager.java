package com.jalbero.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.jalbero.ads.impl.LYAdReportListener;
import com.jalbero.ads.impl.LYTTAppDownloadListener;
import com.jalbero.ads.model.NativeAdInfo;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.dalriria.DalriRiaAdManager;
import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melralio.ad.AdSlotInfo;
import melralio.ad.FullAdHolder;
import melralio.ad.SplashAdInfo;
import melralio.slot.AdConfigHelper;
import melralio.privacy.LYPrivacyConfig;

/**
 * 广告SDK管理类
 */

public final class LYAdManager {

    // 当前上下文
    public Context appContext;


    // 初始化标识
    public boolean initialized;

    // 下载点击回调函数
    public LYTTAppDownloadListener downloadListener;

    // 上报回调
    public LYAdReportListener reportListener;

    // 用户ID
    public String userId = "ly100000000";
    // 用户KEY
    public String userKey = "ly200000000";

    // 客户端的AppId
    public String appId = "";

    // 渠道ID
    public String channel = "";

    // GroMore自定义用户分组信息
    public Map<String, String> customGMUserSegment = null;

    public long lastLoadTime;

    // 预加载列表
    public List<AdSlotInfo> adCacheList = new ArrayList<>();
    public List<SplashAdInfo> splashCacheList = new ArrayList<>();
    public List<FullAdHolder> rewardCacheList = new ArrayList<>();

    // 原生广告列表
    public List<NativeAdInfo> nativeAds = new ArrayList<>();


    public int pendingCount;

    // 广告统计值
    public int callCount = 0;

    // 自己设置的OAID
    public String oaid;

    /**
     * 构造方法
     */
    public LYAdManager(Context context, String appId, String channel) {
        this.appContext = context;
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * 更改广告统计值
     */
    public void incrementCallCount() {
        this.callCount += 1;
    }


    /**
     * 从配置中读取已保存的自定义用户分组
     */
    public void loadCustomGMUserSegment() {
        // Parses "k1=v1&k2=v2" into a map. Pairs without '=' or with an empty value are skipped,
        // anything after a second '=' is dropped, and a repeated key keeps its last value. The map
        // stays null when nothing was saved.
        if (null == customGMUserSegment) {
            String segmentValue = LYConfigUtils.getString(appContext, "custom_gm_user_segment");
            if (!TextUtils.isEmpty(segmentValue)) {
                String[] kvArray = segmentValue.split("&");
                if (null != kvArray && kvArray.length > 0) {
                    customGMUserSegment = new HashMap<>();
                    for (String kv : kvArray) {
                        String[] kvStringArray = kv.split("=");
                        if (null != kvStringArray && kvStringArray.length > 1) {
                            customGMUserSegment.put(kvStringArray[0], kvStringArray[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取广告平台appId
     */
    public String getAppId() {
        // An empty id given to the constructor falls back to the saved "appId" config value, and
        // that value is kept in this field from then on.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = LYConfigUtils.getString(appContext, "appId");
        }
        return appId;
    }


    /**
     * 获取LYAdReportListener
     */

    public LYAdReportListener getReportListener() {
        return reportListener;
    }


    /**
     * 获取App下载监听
     */

    public LYTTAppDownloadListener getDownloadListener() {
        return downloadListener;
    }


    /**
     * 获取当前穿山甲SDK
     */
    public TTAdManager getTTAdManager() {
        return TTAdSdk.getAdManager();
    }


    /**
     * 获取广告统计值
     */
    public int getCallCount() {
        return this.callCount;
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * 获取穿山甲SDK版本号
     */
    public int getTTSdkVersionCode() {
        // Stays 0 when the manager is null, so callers cannot tell a missing SDK from a version of
        // "0".
        int result = 0;
        TTAdManager adManager;
        if (null != (adManager = getTTAdManager())) {
            String ttSdkVersion = getTTAdManager().getSDKVersion();
            String[] ttVersionArray = ttSdkVersion.split("\\.");
            if (null != ttVersionArray && ttVersionArray.length > 0) {
                for (int i = 0; i < ttVersionArray.length; i++) {
                    if (i == 0) {
                        result += (Integer.parseInt(ttVersionArray[i])) * 1000;
                    } else if (i == 1) {
                        result += (Integer.parseInt(ttVersionArray[i])) * 100;
                    } else if (i == 2) {
                        result += (Integer.parseInt(ttVersionArray[i])) * 10;
                    } else if (i == 3) {
                        result += (Integer.parseInt(ttVersionArray[i]));
                    }
                }
            }
        }

        LYLog.d("LYAdManager", "TTAdManager SDK Version: " + result);

        return result;
    }



    /**
     * 初始化
     */
    public void init() {

        LYLog.e("LYAdManager", "init");
        // 初始化广告模块
        AdConfigHelper.init(appContext);
        initAdSdks();
        // 子线程检测广告配置更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean updateAny = AdConfigHelper.syncConfig(appContext);
                if (updateAny) {
                    LYLog.e("LYAdManager", "广告配置文件需要更新_11");
                    // The handler is created on the thread that built this manager, so sending a
                    // message moves the second initAdSdks call back onto that thread's looper.
                    // That is the main thread when the manager is built there.
                    uiHandler.sendEmptyMessage(1);
                } else {
                    LYLog.e("LYAdManager", "广告配置文件无需更新_22");
                }
            }
        }).start();
    }


    public long webTime;

    /**
     * 获取网络时间，未设置时取当前时间
     */
    public long getWebTime() {
        // The first read with no time set locks in the local clock, and later reads return that
        // same value until updateWebTime changes it. Passing 0 there resets it, so the next read
        // takes the clock again.
        if (0 == webTime) {
            webTime = System.currentTimeMillis();
        }
        return webTime;
    }

    /**
     * 从外部设置网络时间
     */
    public void updateWebTime(long newWebTime) {
        webTime = newWebTime;
    }

    public void setOaid(String mOaid) {
        oaid = mOaid;
        // Before init the value is only stored; initAdSdks later reads it for the GroMore user id
        // and the ylb SDK. After init it is pushed to both SDKs here.
        if (initialized) {
            // 设置ylb SDK的OAID
            String ylbAppId = LYConfigUtils.getString(appContext, "ylb_appid", "");
            if (!TextUtils.isEmpty(ylbAppId)) {
                WNAdSdk.setOaid(mOaid);
            }

            // 设置聚合广告OAID
            String gmAppId = AdConfigHelper.getGromoreAppId(appContext);
            if (!TextUtils.isEmpty(gmAppId)) {
                GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();


                if (!TextUtils.isEmpty(oaid)) {
                    userInfoForSegment.setUserId(oaid); //用户信息
                }

                if (!TextUtils.isEmpty(channel)) {
                    userInfoForSegment.setChannel(channel); //自定义渠道信息
                }


                // Reads the stored segment only when none is held in memory yet, so a map set
                // earlier takes priority over the saved string.
                loadCustomGMUserSegment();
                if (null != customGMUserSegment && customGMUserSegment.size() > 0) {
                    userInfoForSegment.setCustomInfos(customGMUserSegment); // 自定义标签值
                }

                GMMediationAdSdk.setUserInfoForSegment(userInfoForSegment);
            }
        }

    }

    /**
     * Synchronized because init runs it directly, and the handler runs it again after a config
     * update. Each SDK is started only when its app id is non-empty, and a second call starts
     * every configured SDK again with the current config.
     */
    public synchronized void initAdSdks() {
        LYLog.e("LYAdManager", "initAdConfig");

        // 初始化GroMore聚合SDK
        String gmAppId = AdConfigHelper.getGromoreAppId(appContext);
        if (!TextUtils.isEmpty(gmAppId)) {
            GMPangleOption pangleOption = new GMPangleOption.Builder()
                    .setIsPaid(false)  //是否为付费应用
                    .setTitleBarTheme(1) //落地页主题
                    .setAllowShowNotify(true) //是否允许sdk展示通知栏提示
                    .setAllowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .setDirectDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                    .setIsUseTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .setNeedClearTaskReset()
                    .setKeywords("")
                    .build();
            GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();


            if (!TextUtils.isEmpty(oaid)) {
                userInfoForSegment.setUserId(oaid); //用户信息
            }

            if (!TextUtils.isEmpty(channel)) {
                userInfoForSegment.setChannel(channel); //自定义渠道信息
            }

            loadCustomGMUserSegment();
            if (null != customGMUserSegment && customGMUserSegment.size() > 0) {
                userInfoForSegment.setCustomInfos(customGMUserSegment); // 自定义标签值
            }

            GMAdConfig adConfig = new GMAdConfig.Builder()
                    .setAppId(AdConfigHelper.getGromoreAppId(appContext))
                    .setAppName(LYPackageUtils.getAppName(appContext, appContext.getPackageName()))
                    .setDebug(false)
                    .setPublisherDid(LYDeviceUtils.getAndroidId(appContext))
                    .setConfigUserInfoForSegment(userInfoForSegment)
                    .setOpenAdnTest(false)
                    .setPangleOption(pangleOption)
                    .setPrivacyConfig(new LYPrivacyConfig())
                    .build();

            GMMediationAdSdk.initialize(appContext, adConfig);
        }


        // 初始化穿山甲SDK
        String ttAppId = LYConfigUtils.getString(appContext, "tt_appid", "");
        if (!TextUtils.isEmpty(ttAppId)) {
            // 穿山甲SDK初始化
            TTAdSdk.init(
                    appContext,
                    new TTAdConfig.Builder()
                            .appId(LYConfigUtils.getString(appContext, "tt_appid", ""))
                            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .appName(LYPackageUtils.getAppName(appContext, appContext.getPackageName()))
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .debug(false) //关闭调试模式
                            .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                            .supportMultiProcess(false)
                            .build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            LYLog.d("LYAdManager", "TTAdSdk success");
                        }

                        @Override
                        public void fail(int i, String s) {
                            LYLog.d("LYAdManager", "TTAdSdk fail: " + s + "_" + i);
                        }
                    }
            );
        }


        // 初始化广点通SDK
        String gdtAppId = LYConfigUtils.getString(appContext, "gdt_appid", "");
        if (!TextUtils.isEmpty(gdtAppId)) {
            GDTAdSdk.init(appContext, gdtAppId);
        }


        // 初始化珊瑚SDK，需要assets中存在配置文件
        String shApkId = LYConfigUtils.getString(appContext, "dalriria_appid", "");
        if (!TextUtils.isEmpty(shApkId)) {
            boolean existsDat = false;
            AssetManager am = appContext.getAssets();
            try {
                // The asset is opened only to test that it exists. The stream is never closed, and
                // a missing file only stops the Dalriria SDK from starting.
                am.open("40805.dat");
                existsDat = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (existsDat) {
                DalriRiaAdManager.init(appContext, false);
            }
        }

        // 初始化ylb SDK
        String ylbAppId = LYConfigUtils.getString(appContext, "ylb_appid", "");
        if (!TextUtils.isEmpty(ylbAppId)) {
            WNAdSdk.initialize(
                    new WNAdConfig.Builder()
                            .setAppId(ylbAppId)
                            .setDebug(false)
                            .setContext(appContext)
                            .build()
            );

            if (!TextUtils.isEmpty(oaid)) {
                WNAdSdk.setOaid(oaid);
            }
        }


        // 初始化快手SDK
        String ksAppId = LYConfigUtils.getString(appContext, "ks_appid", "");
        if (!TextUtils.isEmpty(ksAppId)) {
            SdkConfig kuaiSdkConfig = new SdkConfig.Builder()
                    .appId(ksAppId)
                    .debug(false) //关闭调试模式
                    .build();
            KsAdSDK.init(appContext, kuaiSdkConfig);
        }

        // Set even when every app id is empty and nothing was started, so it only means this
        // method has run.
        initialized = true;
        LYLog.e("LYAdManager", "广告初始化成功");
    }


    // 消息队列
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    initAdSdks();
                    break;
            }
        }
    };

    /**
     * 设置实验组信息
     */
    public void setCustomGMUserSegment(String customGMTextValue) {
        if (!TextUtils.isEmpty(customGMTextValue)) {
            // The raw string is saved before parsing, so loadCustomGMUserSegment can rebuild the
            // map later. It is saved even if no pair turns out to be valid.
            LYConfigUtils.setString(appContext, "custom_gm_user_segment", customGMTextValue);
            String[] kvArray = customGMTextValue.split("&");
            if (null != kvArray && kvArray.length > 0) {
                Map<String, String> segmentMap = new HashMap<>();
                for (String kv : kvArray) {
                    String[] kvStringArray = kv.split("=");
                    if (null != kvStringArray && kvStringArray.length > 1) {
                        segmentMap.put(kvStringArray[0], kvStringArray[1]);
                    }
                }
                // An empty map still replaces the old one here, but it is not sent to GroMore.
                this.setCustomGMUserSegment(segmentMap);
            }
        }
    }

    /**
     * 设置LYAdReportListener
     */

    public void setLYAdReportListener(LYAdReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * 设置LYTTAppDownloadListener
     */

    public void setLYTTAppDownloadListener(LYTTAppDownloadListener adDownloadListener) {
        this.downloadListener = adDownloadListener;
    }


    /**
     * 设置用户信息
     */
    public void setUserInfo(String userId, String userKey) {
        this.userId = userId;
        this.userKey = userKey;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String userId, String userKey, String customGMTextValue) {
        this.userId = userId;
        this.userKey = userKey;

        if (!TextUtils.isEmpty(customGMTextValue)) {
            // Same parsing and storage as setCustomGMUserSegment(String).
            LYConfigUtils.setString(appContext, "custom_gm_user_segment", customGMTextValue);
            String[] kvArray = customGMTextValue.split("&");
            if (null != kvArray && kvArray.length > 0) {
                Map<String, String> segmentMap = new HashMap<>();
                for (String kv : kvArray) {
                    String[] kvStringArray = kv.split("=");
                    if (null != kvStringArray && kvStringArray.length > 1) {
                        segmentMap.put(kvStringArray[0], kvStringArray[1]);
                    }
                }
                this.setCustomGMUserSegment(segmentMap);
            }
        }
    }


    /**
     * 设置用户实验分组
     */
    public void setCustomGMUserSegment(Map<String, String> customGMUserSegment) {
        this.customGMUserSegment = customGMUserSegment;
        // A null or empty map replaces the stored one without telling GroMore, so the segment sent
        // earlier stays in force there. Before init the map is only kept, and initAdSdks sends it.
        if (null != this.customGMUserSegment && this.customGMUserSegment.size() > 0) {
            if (initialized) {
                LYLog.d("setCustomGMUserSegment", this.customGMUserSegment.toString());
                // 设置聚合广告用户分组
                String gmAppId = AdConfigHelper.getGromoreAppId(appContext);
                if (!TextUtils.isEmpty(gmAppId)) {
                    GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();


                    if (!TextUtils.isEmpty(oaid)) {
                        userInfoForSegment.setUserId(oaid); //用户信息
                    }

                    if (!TextUtils.isEmpty(channel)) {
                        userInfoForSegment.setChannel(channel); //自定义渠道信息
                    }

                    // This checks the parameter, which shadows the field; both hold the same map
                    // after the assignment above.
                    if (null != customGMUserSegment && customGMUserSegment.size() > 0) {
                        userInfoForSegment.setCustomInfos(customGMUserSegment); // 自定义标签值
                    }

                    GMMediationAdSdk.setUserInfoForSegment(userInfoForSegment);
                }
            }
        }
    }

    /**
     * 退出时尝试弹出安装弹窗
     */
    public boolean tryShowInstallDialogWhenExit(final Activity activity) {
        if (getTTAdManager() != null) {
            // The listener finishes the activity once the install prompt has been dealt with. The
            // return value comes from the SDK and reports whether a dialog was shown.
            return getTTAdManager().tryShowInstallDialogWhenExit(activity, new ExitInstallListener() {
                @Override
                public void onExitInstall() {
                    activity.finish();
                }
            });
        }
        return false;
    }
}
