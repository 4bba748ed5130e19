/*
 * Runs one process-wide manager for a reward-task SDK. The constructor checks the start-up
 * parameters, registers receivers for charging, app installs and task-count updates, and starts a
 * one-second timer that keeps a server clock (webTime) moving between syncs. Task tables live in
 * several maps keyed by task type. Lookup helpers try those maps in a fixed order before
 * committing a task through LYTaskUtils or a reward video. Most show methods dismiss the dialog
 * held in a static field of its dialog class and then create and show a new one. init must run
 * first, because most paths read the static instance through getInstance.
 */
package com.jalbero.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYAesUtils;
import com.jalbero.base.utils.LYBase64;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYFormatUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.encryp.EncrypUtils;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.config.LYSdkPage;
import com.jalbero.tasks.config.LYSdkParams;
import com.jalbero.tasks.dialog.HealthTipsDialog;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.floatball.FloatBallManager;
import com.jalbero.tasks.impl.OnActivityActiveListener;
import com.jalbero.tasks.impl.OnInitCallback;
import com.jalbero.tasks.impl.OnMainTaskUpdateCallback;
import com.jalbero.tasks.impl.OnMoneyTaskCallback;
import com.jalbero.tasks.impl.OnResultCallback;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.impl.OnTaskCountUpdateCallBack;
import com.jalbero.tasks.model.IGameUser;
import com.jalbero.tasks.model.LYAmountInfo;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYNewUserTaskProgress;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskCount;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.model.MainTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.task.RewardVideoUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import io.reactivex.disposables.Disposable;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import calmevex.callback.TaskStateListener;
import calmevex.dialog.AchievementDialog;
import calmevex.dialog.BankDialog;
import calmevex.dialog.BindWechatDialog;
import calmevex.dialog.ChooseWayDialog;
import calmevex.dialog.CpdActiveDialog;
import calmevex.dialog.CpdTaskUnlockDialog;
import calmevex.dialog.CustomsPassDialog;
import calmevex.dialog.DailySignDialog;
import calmevex.dialog.ExclusiveInstructionsDialog;
import calmevex.dialog.FloatRedPacketDialog;
import calmevex.dialog.H5TaskDialog;
import calmevex.dialog.InvitationDialog;
import calmevex.dialog.InviteEntranceDialog;
import calmevex.dialog.LevelExplainDialog;
import calmevex.dialog.LotteryDialog;
import calmevex.dialog.MainTaskDialog;
import calmevex.dialog.NewUserRedPacketDialog;
import calmevex.dialog.NextLevelDialog2;
import calmevex.dialog.PassAwardDialog;
import calmevex.dialog.RedPacketAwardDialog;
import calmevex.dialog.RewardVideoAdListener;
import calmevex.dialog.SettingDialog;
import calmevex.dialog.SurpriseRedPacketDialog;
import calmevex.dialog.TaskActionHandler;
import calmevex.dialog.SignInDialog2;
import calmevex.dialog.TaskDialogLauncher;
import calmevex.dialog.UnsubscribeDialog;
import calmevex.dialog.VideoCoinAwardDialog;
import calmevex.dialog.WebPageDialog;
import calmevex.dialog.WelfareDialog;
import calmevex.dialog.WithdrawDetailDialog;
import calmevex.dialog.WithdrawDialog;
import calmevex.dialog.WithdrawSuccessDialog;
import calmevex.download.UpdateCheckTask;
import calmevex.download.UpdateManager;
import calmevex.files.CheatChecker;
import calmevex.files.RawResourceUtils;
import calmevex.files.TimeSyncListener;
import calmevex.listener3.AdReportListenerAdapter;
import calmevex.listener3.DownloadListenerAdapter;
import calmevex.report.TaskReporter;
import calmevex.request.AdReportRequest;
import calmevex.request.GetMainTaskListRequest;
import calmevex.request.SubmitGameDataRequest;
import calmevex.request.VipTaskInfoRequest;
import calmevex.response.MainTaskResponse;
import calmevex.response.VipTaskResponse;
import calmevex.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all cached task, user and amount state behind the static instance that init creates.
 * destroy empties that state and sets the instance back to null, after which getInstance returns
 * null and isRecycle reports true.
 */
public final class LYGameTaskManager {
    /**
     * Used by showProtocol and showPrivacy. Both fields are public, static and non-final, so a
     * host can replace them before either page is opened.
     */
    public static String privacyUrl = "http://www.sdkvendor.example/privacy.html";
    public static String protocolUrl = "http://www.sdkvendor.example/user.html";

    /**
     * Assigned only in init and cleared in destroy. isRecycle treats null here as not initialised,
     * and the timer and several callbacks read it through getInstance instead of this.
     */
    public static LYGameTaskManager instance;
    /**
     * Always the application context, never the caller's activity, so receivers, config reads and
     * database access are not tied to an activity's lifetime.
     */
    public final Context appContext;

    public LYSdkParams sdkParams;
    public OnInitCallback initCallback;
    public OnActivityActiveListener activityListener;
    /**
     * Pending ad attribution. reportAdEventDetail stores the pair on a type 2 report. The
     * package-added receiver reads it on the next install, sends a type 3 report and clears both,
     * so one stored pair is matched to at most one install.
     */
    public String adPlatform, adType;
    /**
     * vipTaskInfo holds the last cash-task payload from loadVipTaskInfo and is reset to null at
     * the start of each load. vipTaskProgress is rebuilt in that request's pretreatment step from
     * the response's own count and max.
     */
    public LYVipTaskInfo vipTaskInfo, vipTaskProgress;

    /**
     * Starts as an empty user so the getters work before login. The getters also replace a null
     * value with a new empty user.
     */
    public LYUserInfo userInfo = new LYUserInfo();
    public MainTaskInfo mainTaskInfo;
    public LYSignTaskGroup signTaskGroup;
    public final List<LYTaskInfo> h5TaskList = new ArrayList<>();
    public final List<LYGameAmountInfo> gameAmountList = new ArrayList<>();
    /**
     * Task tables keyed by task type. commitTask and getTaskCount look in taskInfoMap and then in
     * noviceTaskCountMap. commitOtherTask and commitAchievementTask look in otherTaskMap, then
     * secondaryTaskMap, then loopTaskMap. The getters return these live maps, and destroy is the
     * only place here that clears them.
     */
    public final HashMap<Integer, LYTaskInfo> taskInfoMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> noviceTaskCountMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> otherTaskMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> secondaryTaskMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> loopTaskMap = new HashMap<>();
    /**
     * Cache refilled by getGameDataHashMap on every call from the decrypted game_info. Callers get
     * this same map object each time.
     */
    public final HashMap<String, String> gameDataMap = new HashMap<>();

    /**
     * Null until addTaskCountUpdateCallBack adds the first listener, and null again after destroy,
     * so every reader checks for null before iterating.
     */
    public List<OnTaskCountUpdateCallBack> taskCountCallbacks = null;
    /**
     * Set by showFloatBallView or setFloatBallManager. refreshWebTime posts a refresh to it on the
     * main thread each second.
     */
    public FloatBallManager floatBallManager;

    /**
     * Server time in milliseconds, where 0 means not synced. init zeroes it, and the time sync
     * sets it. After that the timer adds 1000 each second, so it keeps counting without further
     * requests.
     */
    public long webTime;
    /**
     * Background duration in seconds. computeOfflineSeconds fills it after each sync, and
     * getOfflineSecondTime hands it out once and resets it.
     */
    public long offlineSeconds;
    public String userAgent;
    public Disposable timerDisposable;
    /**
     * Stays -1 when the constructor returns early on a bad parameter, and becomes 1 only after
     * receivers and the timer are set up. isRecycle reads it.
     */
    public int initState = -1;
    public boolean pendingInit = false;
    /**
     * Device-clock time of the last onResume. onPause uses it to add the foreground span to the
     * health total and then sets it to 0, meaning no span is open.
     */
    public long resumeTime;
    public boolean resumed;

    public final List<LYAmountInfo> amountList = new ArrayList<>();

    /**
     * Stores the callback and parameters before any check, so they are set even when a check
     * fails. A null parameter object, an empty appId, or an empty WeChat app id or secret is
     * reported as error 500 and returns at once. Then no receiver, timer or user agent is set up
     * and initState stays -1.
     */
    public LYGameTaskManager(Context context, LYSdkParams sdkParams, OnInitCallback onInitCallback) {
        this.appContext = context.getApplicationContext();
        this.initCallback = onInitCallback;
        this.sdkParams = sdkParams;
        if (sdkParams == null) {
            LYLog.e("LYGameTaskManager", "SdkParams is null");
            onInitCallback.onError(500, "SdkParams is null");
            return;
        }
        if (TextUtils.isEmpty(sdkParams.appId)) {
            LYLog.e("LYGameTaskManager", "SdkParams appId not found");
            onInitCallback.onError(500, "SdkParams appId not found");
            return;
        }
        if (TextUtils.isEmpty(sdkParams.wxAppId) || TextUtils.isEmpty(sdkParams.wxSecretId)) {
            LYLog.e("LYGameTaskManager", "SdkParams wxAppId or wxSecretId not found");
            onInitCallback.onError(500, "SdkParams wxAppId or wxSecretId not found");
            return;
        }
        EncrypUtils.checkSign(appContext, "");
        //监听充电状态
        IntentFilter chargeFilter = new IntentFilter();
        //连接电源
        chargeFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        //断开电源
        chargeFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Battery-changed is a sticky broadcast, so registering for it delivers the current status
        // right away. The charging flag is therefore set at start-up and does not wait for the
        // next plug event.
        chargeFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        try {
            appContext.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Registration failures are only printed. The manager still finishes starting, and
            // then gets no charging updates.
            appContext.registerReceiver(batteryReceiver, chargeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //监听apk安装
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Install broadcasts carry a package: URI. Without this data scheme on the filter, no
        // ACTION_PACKAGE_ADDED intent would match.
        packageFilter.addDataScheme("package");
        try {
            appContext.unregisterReceiver(packageAddedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appContext.registerReceiver(packageAddedReceiver, packageFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //监听任务
        IntentFilter taskCountFilter = new IntentFilter();
        // Custom action broadcast by loadVipTaskInfo through StringUtils.sendBroadcast. The
        // receiver passes it on to every registered task-count callback.
        taskCountFilter.addAction("UPDATE_TASK_COUNT");
        try {
            appContext.unregisterReceiver(taskCountReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appContext.registerReceiver(taskCountReceiver, taskCountFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A WebView is built only to read the default user agent string. Creating one can fail
            // on some devices, and the catch then leaves userAgent null rather than stopping
            // start-up.
            WebView webView = new WebView(appContext);
            webView.layout(0, 0, 0, 0);
            WebSettings webSettings = webView.getSettings();
            userAgent = webSettings.getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timer starts only after every parameter check has passed. init calls startTimer
        // again on reuse, and the running check turns that into a no-op.
        startTimer();
        initState = 1;
    }

    /**
     * Starts a one-second loop unless one is still live. Each tick adds 1000 ms to webTime only
     * when it is above 0, so an unsynced clock stays at 0. It then pushes the time out through
     * refreshWebTime. takeWhile always returns true, so the loop ends only when destroy disposes
     * it.
     */
    public final void startTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            LYLog.d("LYGameTaskManager", "计时器运行中，无需重启");
            return;
        }
        LYLog.d("LYGameTaskManager", "注册计时器");
        timerDisposable = LYRxJavaUtil.loop(1000L, new LYRxJavaUtil.OnRxLoopListener() {
            @Override
            public void onExecute() {
                // Reads the manager through getInstance, not this, so a tick that runs after
                // destroy has nulled the instance does nothing. Example: webTime 1,000,000 becomes
                // 1,001,000 after one tick and 1,060,000 after a minute.
                if (null != getInstance() && getInstance().webTime > 0) {
                    getInstance().webTime += 1000;
                }
                if (null != getInstance()) {
                    getInstance().refreshWebTime();
                }
            }

            @Override
            public Boolean takeWhile() {
                return true;
            }

            @Override
            public void onFinish() {
                LYLog.d("LYGameTaskManager", "registerTimer onFinish");
            }

            @Override
            public void onError(Throwable e) {
                LYLog.d("LYGameTaskManager", "registerTimer onError: " + e.getMessage());
            }
        });
    }

    /**
     * Passes the UPDATE_TASK_COUNT broadcast to each registered callback's update, in the order
     * they were added. Intents with any other action are only logged.
     */
    public BroadcastReceiver taskCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    LYLog.d("LYGameTaskManager", "action: " + action);
                }
                if ("UPDATE_TASK_COUNT".equals(action)) {
                    List<OnTaskCountUpdateCallBack> callBacks = LYGameTaskManager.this.taskCountCallbacks;
                    if (callBacks != null) {
                        for (OnTaskCountUpdateCallBack callBack : callBacks) {
                            callBack.update();
                        }
                    }
                }
            }
        }
    };

    /**
     * Keeps CheatChecker's power flag in line with the charger. Connect and disconnect set it
     * directly. A battery-changed intent sets it true only for charging or full status, and a
     * status missing from the intent reads as -1 and counts as not charging.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LYLog.d("LYGameTaskManager", "action:" + action);
                if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    CheatChecker.setPowerState(context, true);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    CheatChecker.setPowerState(context, false);
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    LYLog.d("LYGameTaskManager", "batteryStatus: " + batteryStatus);
                    if (BatteryManager.BATTERY_STATUS_CHARGING == batteryStatus || BatteryManager.BATTERY_STATUS_FULL == batteryStatus) {
                        CheatChecker.setPowerState(context, true);
                    } else {
                        CheatChecker.setPowerState(context, false);
                    }
                }
            }
        }
    };

    /**
     * For each installed package it first calls install on every task-count callback. If a type 2
     * ad report left a platform and type pending, it also treats the install as coming from that
     * ad: it opens the app, sends a type 3 report, clears the pending pair and records the package
     * in the third_wake_ad table.
     */
    public BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    LYLog.i("LYGameTaskManager", "action: " + action);
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // The data string looks like package:x.y.z, and the scheme-specific part is
                    // everything after the colon, here x.y.z. An empty result skips all the work
                    // below.
                    URI uri = URI.create(intent.getDataString());
                    String packageName = uri.getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(packageName)) {
                        List<OnTaskCountUpdateCallBack> callBacks = LYGameTaskManager.this.taskCountCallbacks;
                        if (callBacks != null) {
                            for (OnTaskCountUpdateCallBack callBack : callBacks) {
                                callBack.install(packageName);
                            }
                        }
                        LYGameTaskManager manager = LYGameTaskManager.this;
                        if (!TextUtils.isEmpty(manager.adPlatform) && !TextUtils.isEmpty(manager.adType)) {
                            LYPackageUtils.openApp(manager.appContext, packageName);
                            StringUtils.appendAndLog(new StringBuilder().append("onAdReport: adPlatform=").append(manager.adPlatform)
                                    .append("|adType=").append(manager.adType).append("|reportType=").append(3)
                                    .append("|packageName="), packageName, "LYGameTaskManager");
                            // The type 3 report goes out after the app is opened. The pending pair
                            // is then cleared, so a later unrelated install is not counted against
                            // the same ad.
                            manager.reportAdEvent(manager.adPlatform, manager.adType, 3);
                            manager.adPlatform = null;
                            manager.adType = null;
                            Context appContext = manager.appContext;
                            // 记录安装的第三方广告应用，用于后续唤醒
                            LYLog.d("ThirdAdWakeUpDBUtils", "addThirdWakeUpAd: " + packageName);
                            // The host app's own package is never written to the wake-up table.
                            if (!packageName.equals(appContext.getPackageName())) {
                                SQLiteDatabase database = null;
                                Cursor cursor = null;
                                try {
                                    database = TaskReporter.getDatabase(appContext);
                                    cursor = database.rawQuery("select * from third_wake_ad where packageName=?",
                                            new String[]{packageName});
                                    // Inserts only when no row for the package exists, so each
                                    // package is stored once, with status 0 and the server time of
                                    // its first recorded install. If the clock is not synced yet,
                                    // installTime is stored as 0.
                                    if (cursor == null || cursor.getCount() == 0) {
                                        database.execSQL("insert into third_wake_ad (packageName,installTime,status) values(?,?,?)",
                                                new Object[]{packageName, getInstance().webTime, 0});
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The cursor and database are closed here whether or not the
                                    // query failed. Only SQLException is caught, so other failures
                                    // leave onReceive after this cleanup has run.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    if (database != null) {
                                        database.close();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The map and list getters return live objects, not copies. Callers that fill or clear them
     * change what the commit, lookup and count methods see.
     */
    public HashMap<Integer, LYTaskInfo> getTaskInfoMaps() {
        return taskInfoMap;
    }

    public HashMap<Integer, LYTaskInfo> getNoviceTaskCountHashMap() {
        return noviceTaskCountMap;
    }

    public HashMap<Integer, LYTaskInfo> getOtherTaskMap() {
        return otherTaskMap;
    }

    public HashMap<Integer, LYTaskInfo> getSecondaryTaskMap() {
        return secondaryTaskMap;
    }

    public HashMap<Integer, LYTaskInfo> getLoopTaskCountHashMap() {
        return loopTaskMap;
    }

    public List<LYAmountInfo> getAmountList() {
        return amountList;
    }

    /**
     * Both user getters swap a null user for a new empty LYUserInfo, so they never return null.
     * setUserInfo2 can still store null until one of them runs.
     */
    public IGameUser getGameUserInfo() {
        if (userInfo == null) userInfo = new LYUserInfo();
        return userInfo;
    }

    public LYUserInfo getUserInfo() {
        if (userInfo == null) userInfo = new LYUserInfo();
        return userInfo;
    }

    public List<LYTaskInfo> getH5TaskList() {
        return h5TaskList;
    }

    public MainTaskInfo getMainTaskInfo() {
        return mainTaskInfo;
    }

    public String getAppId() {
        // These getters return an empty string rather than null when there are no parameters.
        // getChannel falls back to default instead.
        return sdkParams != null ? sdkParams.appId : "";
    }

    public String getWxAppId() {
        return sdkParams != null ? sdkParams.wxAppId : "";
    }

    public String getWxSecretId() {
        return sdkParams != null ? sdkParams.wxSecretId : "";
    }

    public String getChannel() {
        if (sdkParams != null) return sdkParams.channel;
        return "default";
    }

    public String getOaid() {
        if (sdkParams != null) return sdkParams.oaid;
        return "";
    }

    /**
     * Empty values are ignored, so a blank oaid never replaces a real one. A non-empty value is
     * stored in sdkParams and passed on to the ad manager when one exists. sdkParams is used
     * without a null check, so this needs a successful init.
     */
    public void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            sdkParams.oaid = oaid;
            if (null != LYAdManagerFactory.getLYAdManager()) {
                LYAdManagerFactory.getLYAdManager().setOaid(sdkParams.oaid);
            }
        }
    }

    public LYVipTaskInfo getVipTaskInfo() {
        return vipTaskInfo;
    }

    public LYVipTaskInfo getVipTaskProgress() {
        return vipTaskProgress;
    }

    public OnInitCallback getInitCallback() {
        return initCallback;
    }

    public LYSdkParams getSdkParams() {
        return sdkParams;
    }

    public void setInitCallback(OnInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void setOnActivityActiveListener(OnActivityActiveListener listener) {
        activityListener = listener;
    }

    public void setSdkParams(LYSdkParams sdkParams) {
        this.sdkParams = sdkParams;
    }

    /**
     * Stores the user as given, even null. Only a logged-in user is passed to the ad manager, as
     * user id, token and segment.
     */
    public void setUserInfo2(LYUserInfo userInfo2) {
        this.userInfo = userInfo2;
        if (null != userInfo && userInfo.isLogin) {
            if (null != LYAdManagerFactory.getLYAdManager()) {
                LYAdManagerFactory.getLYAdManager().setUserInfo(userInfo.user_id, userInfo.token, userInfo.custom_gm_user_segment);
            }
        }
    }

    public void setFloatBallManager(FloatBallManager floatBallManager) {
        this.floatBallManager = floatBallManager;
    }

    /**
     * Replaces the contents, not the list object, so references to gameAmountList stay valid.
     */
    public void setGameAmountList(List<LYGameAmountInfo> amountList) {
        this.gameAmountList.clear();
        this.gameAmountList.addAll(amountList);
    }

    public boolean isResumed() {
        return resumed;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Decodes game_info again on every call and copies it into gameDataMap. getGameData never
     * returns null, so the map is always cleared and refilled, and a logged-out user or unparsable
     * data leaves it empty.
     */
    public HashMap<String, String> getGameDataHashMap() {
        HashMap<String, String> gameData = getGameData();
        if (gameData != null) {
            gameDataMap.clear();
            gameDataMap.putAll(gameData);
        }
        return gameDataMap;
    }

    /**
     * A new user's time-limited welfare: until two days after create_time (server time), the
     * achievement tasks and the loop video tiers; afterwards, or without a create_time, none.
     */
    public List<LYTaskInfo> getCreateTimeTasks() {
        LYUserInfo userInfo = this.userInfo;
        List<LYTaskInfo> tasks = new ArrayList<>();
        // With a null user this check and the next are both skipped, giving an empty list. An
        // empty create_time also returns an empty list at once.
        if (userInfo != null && TextUtils.isEmpty(userInfo.create_time)) {
            return tasks;
        }
        // Two days is 172,800,000 ms. Example: for a user created at T, server time T plus one day
        // adds both groups, and T plus three days adds none. While webTime is still 0, the check
        // passes for any create time that parses to a positive value.
        if (userInfo != null && getWebTime() < LYDateUtils.parseDateToLong(userInfo.create_time) + 1000L * 60 * 60 * 24 * 2) {
            tasks.addAll(secondaryTaskMap.values());
            tasks.addAll(getLoopTaskList());
        }
        return tasks;
    }

    /**
     * Keeps every tier whose is_special is not 1, in list order. An empty gameAmountList gives an
     * empty list.
     */
    public List<LYGameAmountInfo> getNormalAmountList() {
        List<LYGameAmountInfo> list = new ArrayList<>();
        for (LYGameAmountInfo info : gameAmountList) {
            if (info.is_special != 1) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Returns the first special tier after setting its videoCoinNeed to the first videoCoin entry
     * plus the user's offset. The tier in gameAmountList is changed in place. Example: videoCoin
     * [300, 500] with offset 20 gives 320. Null when no tier is special.
     */
    public LYGameAmountInfo getSpecialAmountInfo() {
        for (LYGameAmountInfo info : gameAmountList) {
            if (info.is_special == 1) {
                info.videoCoinNeed = info.videoCoin.get(0);
                info.videoCoinNeed = applyCoinOffset(info.videoCoinNeed);
                return info;
            }
        }
        return null;
    }

    /**
     * Picks the first non-special tier whose max is above 0 and reads videoCoin from the end, max
     * places back. Example: five entries with max 2 give index 3, the fourth entry, and max 5
     * gives index 0. The offset is then added, and the tier is changed in place.
     */
    public LYGameAmountInfo getNormalAmountInfo() {
        for (LYGameAmountInfo info : gameAmountList) {
            if (info.max > 0 && info.is_special != 1) {
                int count = info.videoCoin.size();
                info.videoCoinNeed = info.videoCoin.get(count - info.max);
                info.videoCoinNeed = applyCoinOffset(info.videoCoinNeed);
                return info;
            }
        }
        return null;
    }

    /**
     * Saves when the app left the foreground. It prefers server time and uses the device clock
     * only before the first sync.
     */
    public void resetOfflineTime() {
        long time = webTime != 0 ? webTime : System.currentTimeMillis();
        LYLog.d("LYGameTaskManager", "resetOfflineTime: " + LYDateUtils.parseLongTime(time));
        LYConfigUtils.setLong(appContext, "offline_time", time);
    }

    /**
     * Turns the saved offline start into whole seconds and then clears it, so one gap is counted
     * once. Example: saved at 10:00:00.000 and now 10:05:30.500 gives 330 seconds, because integer
     * division drops the half second. A saved value of 0, or a current time not after it, leaves
     * 0.
     */
    public void computeOfflineSeconds() {
        offlineSeconds = 0;
        long offlineTime = LYConfigUtils.getLong(appContext, "offline_time");
        LYLog.d("LYGameTaskManager", "getOfflineSecondTime:  离线开始时间=" + LYDateUtils.parseLongTime(offlineTime));
        if (offlineTime > 0) {
            long time = webTime != 0 ? webTime : System.currentTimeMillis();
            LYLog.d("LYGameTaskManager", "getOfflineSecondTime: 当前网络时间=" + LYDateUtils.parseLongTime(webTime));
            LYLog.d("LYGameTaskManager", "getOfflineSecondTime: 当前时间=" + LYDateUtils.parseLongTime(time));
            if (time > offlineTime) {
                offlineSeconds = (time - offlineTime) / 1000;
            }
        }
        cleanOfflineTime();
        LYLog.d("LYGameTaskManager", "getOfflineSecondTime: 离线时间=" + offlineSeconds + "秒");
    }

    public void cleanOfflineTime() {
        LYLog.d("LYGameTaskManager", "cleanOfflineTime");
        LYConfigUtils.setLong(appContext, "offline_time", 0L);
    }

    /**
     * Read-once: returns the last computed seconds and resets them to 0. A second call before the
     * next sync returns 0.
     */
    public long getOfflineSecondTime() {
        long time = offlineSeconds;
        offlineSeconds = 0;
        return time;
    }

    /**
     * Expands task types 4001 to 4004 into one entry per tier of achievement_info, tier by tier.
     * Pass k takes tier k of every type still listed, and a type drops out once it has no data or
     * no tier k. Each entry's count is capped at the tier target. Its status compares the live max
     * with the target: a higher live max marks the tier done (1), a lower one marks it open (0),
     * and an equal one copies the live status. Only open tiers are returned.
     */
    public List<LYTaskInfo> getLoopTaskList() {
        List<LYTaskInfo> taskInfoList = new ArrayList<>();
        ArrayList<Integer> targetTaskList = new ArrayList<>();
        for (int i = 4001; i <= 4004; i++) {
            targetTaskList.add(i);
        }
        // Repeats until every type has dropped out. remove(j--) steps the index back, so the type
        // that slides into slot j is not skipped.
        for (int k = 0; targetTaskList.size() != 0; k++) {
            for (int j = 0; j < targetTaskList.size(); j++) {
                LYTaskInfo taskInfo = loopTaskMap.get(targetTaskList.get(j));
                // Example: type 4001 with targets [10, 30], live count 12 and live max 30. Tier 0
                // gets max 10, count 10 and status 1 (30 > 10), so it is left out. Tier 1 gets max
                // 30, count 12, the live status and the name 再看18个视频.
                if (taskInfo != null && taskInfo.achievement_info != null && taskInfo.achievement_info.target.size() > k) {
                    int taskType = targetTaskList.get(j);
                    int targetCount = taskInfo.achievement_info.target.get(k);
                    LYTaskInfo info = new LYTaskInfo();
                    info.task_type = taskType;
                    info.max = targetCount;
                    info.count = taskInfo.count;
                    if (info.count > info.max) info.count = info.max;
                    info.reward = taskInfo.achievement_info.reward.get(k);
                    if (taskInfo.max > info.max) {
                        info.task_status = 1;
                    } else if (taskInfo.max < info.max) {
                        info.task_status = 0;
                    } else {
                        info.task_status = taskInfo.task_status;
                    }
                    if (taskType == 4001) {
                        if (info.max - info.count > 0) {
                            info.task_name = "再看" + (info.max - info.count) + "个视频";
                        } else {
                            info.task_name = "可提现";
                        }
                    } else {
                        // Other types take the live task name with $count$ replaced by the tier
                        // target, so a target of 30 gives 30 in the name.
                        info.task_name = taskInfo.task_name.replace("$count$", String.valueOf(info.max));
                    }
                    if (info.task_status == 0) {
                        taskInfoList.add(info);
                    }
                    LYLog.d("LYGameTaskManager", info.task_name + "_" + info.count + "/" + info.max + "_" + info.reward);
                } else {
                    targetTaskList.remove(j--);
                }
            }
        }
        return taskInfoList;
    }

    /**
     * Counts down to the next local midnight from server time. It moves one day ahead, zeroes the
     * time of day on that date and takes the difference in seconds. Example: at 22:30:00 the next
     * midnight is 5400 seconds away, and parseSecond formats that into the reward text.
     */
    public LYNewUserTaskProgress getNewUserTaskProgress() {
        long currentTime = getWebTime();
        long tomorrow = currentTime + 86400000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tomorrow);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        long diffSeconds = (calendar.getTimeInMillis() - currentTime) / 1000;
        String cutDownTime = LYDateUtils.parseSecond(diffSeconds);
        LYNewUserTaskProgress progress = new LYNewUserTaskProgress();
        progress.type = 1;
        progress.desc = "限时福利";
        progress.reward = cutDownTime;
        return progress;
    }

    /**
     * The invite entry shows only when taskInfoMap holds task type 22, whatever that task's counts
     * are.
     */
    public boolean showInviteView() {
        HashMap<Integer, LYTaskInfo> taskInfoMap = getTaskInfoMaps();
        LYTaskInfo task = taskInfoMap.get(22);
        return task != null;
    }

    /**
     * True as soon as any H5 task still has count below max, which is the same rule openH5Page
     * uses to pick a task. Each task checked is logged with its URL.
     */
    public boolean hasH5Task() {
        if (h5TaskList.size() > 0) {
            for (LYTaskInfo taskInfo : h5TaskList) {
                if (taskInfo != null) {
                    StringUtils.appendAndLog(new StringBuilder("hasH5Task: ").append(taskInfo.task_name).append("_"), taskInfo.url, "LYGameTaskManager");
                    if (taskInfo.max > taskInfo.count) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when init has not run, when destroy has cleared the instance, or when the constructor
     * returned early on a bad parameter and left initState at -1.
     */
    public static boolean isRecycle() {
        if (null == instance) {
            return true;
        }
        return instance.initState == -1;
    }

    public boolean isHideRewardView() {
        if (sdkParams != null) return sdkParams.hideRewardView;
        return false;
    }

    /**
     * Replaces the user with an empty one marked isLogout, and writes empty strings over both the
     * stored token and the cached user record in the config store.
     */
    public void cleanUserInfo() {
        userInfo = new LYUserInfo();
        userInfo.isLogout = true;
        LYConfigUtils.setString(appContext, "user_token", "");
        LYLog.d("UserCacheUtils", "cleanUserInfo");
        LYConfigUtils.setString(appContext, "sdk_user_info", "");
    }

    /**
     * Sends each LYSdkPage value to its show method, and a value not listed does nothing.
     * DailyTask opens the achievement dialog on its second page, and BindWechat opens only for a
     * user with no openid.
     */
    public void openPage(Activity activity, LYSdkPage page, OnSucceedListener callback) {
        if (LYSdkPage.DailyTask == page) {
            showAchievement(activity, 2);
        } else if (LYSdkPage.SurpriseRedPacket == page) {
            showSurpriseRedPacket(activity, callback);
        } else if (LYSdkPage.BindWechat == page) {
            if (TextUtils.isEmpty(getUserInfo().openid)) {
                showBindingWeChat(activity);
            }
        } else if (LYSdkPage.WithdrawalsPage == page) {
            openWithdrawalsDialog(activity);
        } else if (LYSdkPage.WithdrawalsRecordPage == page) {
            showWithdrawDetail(activity);
        } else if (LYSdkPage.LotteryPage == page) {
            showDailyLottery(activity);
        } else if (LYSdkPage.DailySignPage == page) {
            showDailySignDialog(activity);
        } else if (LYSdkPage.MoneyTaskPage == page) {
            showMoneyTaskDialog(activity);
        } else if (LYSdkPage.FloatRedPacketPage == page) {
            showFloatRedPacketDialog(activity);
        } else if (LYSdkPage.H5Page == page) {
            openH5Page(activity);
        } else if (LYSdkPage.BankPage == page) {
            openBank(activity);
        }
    }

    /**
     * The new-user red packet comes first. Only when it cannot show does the main task panel open,
     * with daily sign enabled, and then only if hide_main_view is not set.
     */
    public void mainPageOpened(Context context) {
        if (NewUserRedPacketDialog.canShow()) {
            NewUserRedPacketDialog.showDelayed(context, 0);
        } else {
            if (!userInfo.hide_main_view) {
                getInstance().showMainTaskPanel(context, true);
            }
        }
    }

    /**
     * Adds a callback at most once, because the contains check drops duplicates, so each callback
     * gets one update per broadcast. The list is created on the first add.
     */
    public void addTaskCountUpdateCallBack(OnTaskCountUpdateCallBack callBack) {
        if (taskCountCallbacks == null) {
            taskCountCallbacks = new ArrayList<>();
        }
        if (!taskCountCallbacks.contains(callBack)) {
            taskCountCallbacks.add(callBack);
        }
    }

    public void removeTaskCountUpdateCallBack(OnTaskCountUpdateCallBack callBack) {
        if (taskCountCallbacks != null) {
            taskCountCallbacks.remove(callBack);
        }
    }

    /**
     * Clearing the saved offline start means the time spent away is not counted again. It then
     * marks the manager resumed and opens a new health-time span on the device clock.
     */
    public void onResume() {
        cleanOfflineTime();
        resumed = true;
        if (null != activityListener) {
            activityListener.onResume();
        }
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Saves the offline start and then closes the health-time span. Example: resumed at 1,000,000
     * ms and paused at 1,600,000 ms adds 600,000 ms, ten minutes. resumeTime goes back to 0, so a
     * second pause adds nothing.
     */
    public void onPause() {
        resetOfflineTime();
        if (null != activityListener) {
            activityListener.onPause();
        }
        if (resumeTime > 0) {
            long healthTime = System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
            HealthTipsDialog.addHealthTime(appContext, healthTime);
        }
    }

    /**
     * Called every second by the timer and once more after each sync. The ad manager gets the
     * current webTime on the caller's thread, while the float-ball refresh is posted to the main
     * thread.
     */
    public void refreshWebTime() {
        if (floatBallManager != null) {
            // The responses call this from the request thread; the balls are views of the main thread.
            new Handler(Looper.getMainLooper()).post(floatBallManager::refreshIfVisible);
        }
        if (null != LYAdManagerFactory.getLYAdManager()) {
            LYAdManagerFactory.getLYAdManager().updateWebTime(webTime);
        }
    }

    /**
     * Saves the offline start, drops the static instance, stops the timer and empties every cached
     * list and map, then unregisters the battery and install receivers. The instance is nulled
     * before the timer is disposed, so a tick that is already running finds no instance and does
     * nothing.
     */
    public void destroy() {
        resetOfflineTime();
        instance = null;
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        if (taskCountCallbacks != null) {
            taskCountCallbacks.clear();
            taskCountCallbacks = null;
        }
        if (signTaskGroup != null) {
            signTaskGroup = null;
        }
        h5TaskList.clear();
        gameAmountList.clear();
        amountList.clear();
        gameDataMap.clear();
        taskInfoMap.clear();
        noviceTaskCountMap.clear();
        otherTaskMap.clear();
        secondaryTaskMap.clear();
        loopTaskMap.clear();
        if (batteryReceiver != null) {
            try {
                appContext.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (packageAddedReceiver != null) {
            try {
                appContext.unregisterReceiver(packageAddedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Short form for reports with no second platform and no eCPM. The empty ecpm also selects the
     * shorter log line.
     */
    public void reportAdEvent(String adPlatform, String adType, int reportType) {
        reportAdEventDetail(adPlatform, adType, 0, "", reportType);
    }

    /**
     * Logs and sends one ad event. Events whose adType is chaping or feeds stop after logging:
     * nothing is stored or sent. A type 2 report also stores the platform and type, which the
     * install receiver later uses to send type 3. The request carries the cached token and no
     * listener, so its result is not read.
     */
    public void reportAdEventDetail(String adPlatform, String adType, int secondAdPlatform, String ecpm, int reportType) {
        if (TextUtils.isEmpty(ecpm)) {
            LYLog.d("LYGameTaskManager", "onAdReport: adPlatform=" + adPlatform + "|adType=" + adType + "|reportType=" + reportType);
        } else {
            LYLog.d("LYGameTaskManager", "onAdReport: adPlatform=" + adPlatform + "|adType=" + adType + "|secondAdPlatform=" + secondAdPlatform + "|ecpm=" + ecpm + "|reportType=" + reportType);
        }
        if ("chaping".equals(adType) || "feeds".equals(adType)) {
            return;
        }
        if (reportType == 2) {
            this.adPlatform = adPlatform;
            this.adType = adType;
        }
        AdReportRequest.Default builder = new AdReportRequest.Default(appContext);
        builder.token = LYUserCacheUtils.getUserToken(appContext);
        builder.adPlatform = adPlatform;
        builder.adType = adType;
        builder.secondAdPlatform = secondAdPlatform;
        builder.ecpm = ecpm;
        builder.reportType = "" + reportType;
        new AdReportRequest(builder.context, builder).request(null);
    }

    /**
     * Creates the instance on the first call. Later calls keep it and only restart the timer if it
     * was stopped. In both cases the new parameters and callback replace the old ones, the ad
     * manager is set up when an appId exists, auto-login runs, and webTime drops to 0 until the
     * sync finishes. It is synchronized, so two threads cannot both create an instance.
     */
    public static synchronized void init(Context context, LYSdkParams sdkParams, OnInitCallback onInitCallback) {
        if (instance == null) {
            instance = new LYGameTaskManager(context, sdkParams, onInitCallback);
        } else {
            instance.startTimer();
        }
        // On reuse these replace the parameters and callback the first construction stored. On a
        // fresh instance they write the same values again.
        instance.setSdkParams(sdkParams);
        instance.setInitCallback(onInitCallback);
        LYGameTaskManager manager = instance;
        // Without an appId the ad manager setup is skipped and only an error is logged. Auto-login
        // and time sync below still run.
        if (manager.sdkParams == null || TextUtils.isEmpty(manager.sdkParams.appId)) {
            Log.e("LYGameTaskManager", "SDK params appId not found");
        } else {
            TextUtils.isEmpty(AdSlotConfig.getAdId(manager.appContext, "dy"));
            // The ad factory gets the app id, channel and current log switch. The download
            // listener, report listener and oaid are attached only when the factory yields a
            // manager.
            LYAdManagerFactory.getInstance(manager.appContext, manager.sdkParams.appId, manager.sdkParams.channel, LYLog.EnableLog).init();
            if (null != LYAdManagerFactory.getLYAdManager()) {
                LYAdManagerFactory.getLYAdManager().setLYTTAppDownloadListener(new DownloadListenerAdapter(manager));
                LYAdManagerFactory.getLYAdManager().setLYAdReportListener(new AdReportListenerAdapter(manager));
                if (!TextUtils.isEmpty(manager.sdkParams.oaid)) {
                    LYAdManagerFactory.getLYAdManager().setOaid(manager.sdkParams.oaid);
                }
            }
        }
        LYUserCacheUtils.autoLogin(context);
        // Runs once server time is known. It resets the float red packet if a new day began, turns
        // the saved offline start into offlineSeconds against the fresh webTime, and pushes the
        // time out. Sync errors are ignored, which leaves webTime at 0, and the timer does not
        // advance a 0 clock.
        OnSucceedListener callback = new OnSucceedListener() {
            @Override
            public void onSucceed() {
                FloatRedPacketDialog.resetIfNewDay(context);
                instance.computeOfflineSeconds();
                getInstance().refreshWebTime();
            }

            @Override
            public void onError(String msg) {

            }
        };
        // Zeroed before the sync starts so no time from an earlier session is used. The refresh
        // pushes that 0 to the ad manager and float balls.
        getInstance().webTime = 0;
        getInstance().refreshWebTime();
        LYRxJavaUtil.run(new TimeSyncListener(callback));
    }

    public static LYGameTaskManager getInstance() {
        return instance;
    }

    /**
     * Decrypts the user's game_info with LYAesUtils and reads every top-level JSON key as a
     * string. A logged-out user, an empty game_info, or JSON that fails to parse gives a new empty
     * map, never null.
     */
    private HashMap<String, String> getGameData() {
        if (!getInstance().getUserInfo().isLogin) return new HashMap<>();
        String gameInfo = getInstance().getUserInfo().game_info;
        if (!TextUtils.isEmpty(gameInfo)) {
            String decryptJson = LYAesUtils.decrypt(gameInfo);
            try {
                HashMap<String, String> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(decryptJson);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    map.put(key, value);
                }
                return map;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new HashMap<>();
    }

    public static void setDebug(boolean debug) {
        //启用Log
        LYLog.EnableLog = debug;
    }

    /**
     * Static, so callers need no instance. It returns 0 before init, after destroy, and before the
     * first sync.
     */
    public static long getWebTime() {
        if (getInstance() != null) {
            return getInstance().webTime;
        }
        return 0;
    }

    public static void showProtocol(Context context) {
        WebPageDialog.showPage(context, "用户协议", protocolUrl);
    }

    public static void showPrivacy(Context context) {
        WebPageDialog.showPage(context, "隐私政策", privacyUrl);
    }

    /**
     * The update check runs on a new plain thread. showToast is passed on as the UpdateManager's
     * manualCheck flag.
     */
    public static void checkAppUpdate(Context context, boolean showToast) {
        UpdateManager updateManager = new UpdateManager(context);
        updateManager.manualCheck = showToast;
        new Thread(new UpdateCheckTask(updateManager)).start();
    }

    /**
     * Divides the coin count by the user's coinRate in float and rounds through formatFloatRound.
     * Example: 5000 coins at a rate of 10000 give 0.5.
     */
    public static float coinChangeYuan(int coinNumber) {
        float coin = coinNumber * 1f;
        float rate = LYGameTaskManager.getInstance().getUserInfo().coinRate;
        return LYFormatUtils.formatFloatRound(coin / rate);
    }

    /**
     * Commits one step of the given achievement type through LYTaskCommitUtils with the
     * application context, so no activity is needed.
     */
    public static void commitAchievementTask(LYTaskCommitUtils.TaskType type) {
        LYTaskCommitUtils.getInstance().getTaskInfo(type).getPutTaskId(type).commintTask(getInstance().appContext);
    }

    /**
     * Adds the user's offset to a coin requirement, and a negative offset lowers it. Example: 500
     * with offset 20 gives 520. Needs a live instance.
     */
    public static int applyCoinOffset(int needCoin) {
        return needCoin + getInstance().getUserInfo().offset;
    }

    /**
     * Checks the task before spending anything. It looks in taskInfoMap and then
     * noviceTaskCountMap, and stops with an error when the type is unknown or count has reached
     * max. Otherwise it plays a reward video or commits directly. The direct path passes the
     * granted amount to onResult and shows no popup; the OnSucceedListener overload shows one.
     */
    public void commitTask(Activity context, int taskType, boolean showVideo, final OnResultCallback callback) {
        LYTaskInfo taskInfo = getTaskInfoMaps().get(taskType);
        if (taskInfo == null) {
            taskInfo = getNoviceTaskCountHashMap().get(taskType);
        }
        if (taskInfo != null) {
            // Example: count 5 with max 5 stops here with 任务次数已达到上限, while count 4 goes on to the
            // commit.
            if (taskInfo.count >= taskInfo.max) {
                if (callback != null) {
                    callback.onError("任务次数已达到上限");
                }
                return;
            }
        } else {
            if (callback != null) {
                callback.onError("任务获取失败");
            }
            return;
        }
        if (showVideo) {
            // The video path passes the callback to RewardVideoUtils with its onResult flag false.
            // The OnSucceedListener overload passes true.
            RewardVideoUtils rewardVideoUtils = new RewardVideoUtils(context);
            rewardVideoUtils.loadAndShowRewardVideo(taskType, true, false, callback);
        } else {
            // The auth text is task_, then the type, then the current millis, passed to md5Append
            // with the user id. Two commits of the same task therefore send different values.
            // Example: type 31 at millis 1700 starts from task_311700.
            String extraAuth = StringUtils.md5Append(new StringBuilder().append("task_").append(taskType).append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
            LYTaskUtils taskUtils = new LYTaskUtils(context);
            taskUtils.commitTaskWithValue(taskType, extraAuth, 0, new LYTaskUtils.TaskCallback() {
                @Override
                public void onTaskSucceed(int responseType, int granted) {
                    if (callback != null) {
                        callback.onResult(granted);
                    }
                }

                @Override
                public void onTaskError(int responseType, String errorMessage) {
                    if (callback != null) {
                        callback.onError(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Same checks and auth text as the overload above. On a direct success it shows the reward
     * popup with the eCPM flag off before calling onSucceed, and on failure it shows a toast as
     * well as calling onError.
     */
    public void commitTask(Activity context, int taskType, boolean showVideo, OnSucceedListener callback) {
        LYTaskInfo taskInfo = getTaskInfoMaps().get(taskType);
        if (taskInfo == null) {
            taskInfo = getNoviceTaskCountHashMap().get(taskType);
        }
        if (taskInfo != null) {
            if (taskInfo.count >= taskInfo.max) {
                if (callback != null) {
                    callback.onError("任务次数已达到上限");
                }
                return;
            }
        } else {
            if (callback != null) {
                callback.onError("任务获取失败");
            }
            return;
        }
        if (showVideo) {
            RewardVideoUtils rewardVideoUtils = new RewardVideoUtils(context);
            rewardVideoUtils.loadAndShowRewardVideo(taskType, true, true, callback);
        } else {
            String extraAuth = StringUtils.md5Append(new StringBuilder().append("task_").append(taskType).append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
            LYTaskUtils taskUtils = new LYTaskUtils(context);
            taskUtils.commitTaskWithValue(taskType, extraAuth, 0, new LYTaskUtils.TaskCallback() {
                @Override
                public void onTaskSucceed(int responseType, int granted) {
                    LYGameTaskManager.getInstance().showRewardPopupWithFlag(context, granted, false);
                    if (callback != null) {
                        callback.onSucceed();
                    }
                }

                @Override
                public void onTaskError(int responseType, String errorMessage) {
                    LYToastUtils.show(context, errorMessage);
                    if (callback != null) {
                        callback.onError(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Looks in otherTaskMap, then secondaryTaskMap, then loopTaskMap, and commits the task found
     * as an achievement, sending the granted amount or error to the callback. For a type in none
     * of the maps no request is made and the callback is not called.
     */
    public void commitOtherTask(Context context, int taskType, final OnResultCallback callback) {
        LYTaskInfo taskInfo = getOtherTaskMap().get(taskType);
        if (taskInfo == null) {
            taskInfo = getSecondaryTaskMap().get(taskType);
        }
        if (taskInfo == null) {
            taskInfo = getLoopTaskCountHashMap().get(taskType);
        }
        if (taskInfo != null) {
            String extraAuth = StringUtils.md5Append(new StringBuilder().append("other_task").append(taskType).append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
            LYTaskUtils taskUtils = new LYTaskUtils(context);
            taskUtils.commitAchievementTask(taskInfo.task_type, extraAuth, new LYTaskUtils.AchievementCallback() {
                @Override
                public void onAchievementSucceed(int awardType, int granted) {
                    if (callback != null) {
                        callback.onResult(granted);
                    }
                }

                @Override
                public void onAchievementError(int awardType, String errorMessage) {
                    if (callback != null) {
                        callback.onError(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Same lookup order and commit as commitOtherTask, with achievement_task as the auth prefix.
     * Both result methods are empty, so the outcome is not reported to anyone.
     */
    public void commitAchievementTask(Context context, int taskType) {
        LYTaskInfo taskInfo = getOtherTaskMap().get(taskType);
        if (taskInfo == null) {
            taskInfo = getSecondaryTaskMap().get(taskType);
        }
        if (taskInfo == null) {
            taskInfo = getLoopTaskCountHashMap().get(taskType);
        }
        if (taskInfo != null) {
            String extraAuth = StringUtils.md5Append(new StringBuilder().append("achievement_task").append(taskType).append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
            LYTaskUtils taskUtils = new LYTaskUtils(context);
            taskUtils.commitAchievementTask(taskInfo.task_type, extraAuth, new LYTaskUtils.AchievementCallback() {
                @Override
                public void onAchievementSucceed(int awardType, int granted) {

                }

                @Override
                public void onAchievementError(int awardType, String errorMessage) {

                }
            });
        }
    }

    /**
     * Commits the task with the caller's auth passed to md5Append with the user id, and shows the
     * reward popup on success. For some types it then calls TaskReporter.reportTask when the count
     * reaches a checkpoint. The count comes from whatever taskInfoMap holds when the success
     * callback runs. Failures only show a toast.
     */
    public void redPacketsGroupRequest(Context context, int taskType, String auth) {
        LYTaskUtils taskUtils = new LYTaskUtils(context);
        taskUtils.commitTaskWithValue(taskType, StringUtils.md5Append(new StringBuilder(auth), LYGameTaskManager.getInstance().getUserInfo().user_id), 0, new LYTaskUtils.TaskCallback() {
            @Override
            public void onTaskSucceed(int responseType, int granted) {
                LYGameTaskManager.getInstance().showRewardPopup(context, granted);
                // Checkpoints: 33 and 34 report when count equals max, 31 and 32 on every fifth
                // count, and 37 and 43 on every second count. Example: for type 32, counts 5 and
                // 10 report and 6 does not. A count of 0 never reports.
                if (taskType == 33) {
                    LYTaskInfo taskInfo33 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(33);
                    if (taskInfo33 != null) {
                        if (taskInfo33.count == taskInfo33.max) {
                            TaskReporter.reportTask(context);
                        }
                    }
                } else if (taskType == 32) {
                    LYTaskInfo taskInfo32 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(32);
                    if (taskInfo32 != null) {
                        if (taskInfo32.count > 0 && taskInfo32.count % 5 == 0) {
                            TaskReporter.reportTask(context);
                        }
                    }
                } else if (taskType == 31) {
                    LYTaskInfo taskInfo31 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(31);
                    if (taskInfo31 != null) {
                        if (taskInfo31.count > 0 && taskInfo31.count % 5 == 0) {
                            TaskReporter.reportTask(context);
                        }
                    }
                } else if (taskType == 34) {
                    LYTaskInfo taskInfo34 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(34);
                    if (taskInfo34 != null) {
                        if (taskInfo34.count == taskInfo34.max) {
                            TaskReporter.reportTask(context);
                        }
                    }
                } else if (taskType == 37) {
                    LYTaskInfo taskInfo37 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(37);
                    if (taskInfo37 != null) {
                        if (taskInfo37.count > 0 && taskInfo37.count % 2 == 0) {
                            TaskReporter.reportTask(context);
                        }
                    }
                } else if (taskType == 43) {
                    LYTaskInfo taskInfo43 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(43);
                    if (taskInfo43 != null) {
                        if (taskInfo43.count > 0 && taskInfo43.count % 2 == 0) {
                            TaskReporter.reportTask(context);
                        }
                    }
                }
            }

            @Override
            public void onTaskError(int responseType, String errorMessage) {
                LYToastUtils.show(context, errorMessage);
            }
        });
    }

    /**
     * Type 1 opens the customs-pass dialog in mode 2 and any other type in mode 3, both with the
     * given task. Any customs-pass dialog still held is dismissed first, whatever its mode.
     */
    public void showTaskDialog(Context context, int type, LYTaskInfo taskInfo) {
        if (type == 1) {
            if (CustomsPassDialog.customsPassDialog != null) {
                CustomsPassDialog.customsPassDialog.dismiss();
            }
            CustomsPassDialog.customsPassDialog = new CustomsPassDialog(context);
            CustomsPassDialog.customsPassDialog.setType(2);
            CustomsPassDialog.customsPassDialog.setTaskInfo(taskInfo);
            CustomsPassDialog.customsPassDialog.show();
        } else {
            if (CustomsPassDialog.customsPassDialog != null) {
                CustomsPassDialog.customsPassDialog.dismiss();
            }
            CustomsPassDialog.customsPassDialog = new CustomsPassDialog(context);
            CustomsPassDialog.customsPassDialog.setType(3);
            CustomsPassDialog.customsPassDialog.setTaskInfo(taskInfo);
            CustomsPassDialog.customsPassDialog.show();
        }
    }

    /**
     * This red packet and the bubble one use modes -1 and 1 and pass the callback. The level-up
     * and eliminate versions below use modes 4 and 0 and no callback. All of them share one static
     * slot.
     */
    public void showCustomspassRedPacket(Context context, LYCustomspassCallback callback) {
        if (CustomsPassDialog.customsPassDialog != null) {
            CustomsPassDialog.customsPassDialog.dismiss();
        }
        CustomsPassDialog.customsPassDialog = new CustomsPassDialog(context);
        CustomsPassDialog.customsPassDialog.setType(-1);
        CustomsPassDialog.customsPassDialog.setCallback(callback);
        CustomsPassDialog.customsPassDialog.show();
    }

    public void showBubblesRedpacket(Context context, LYCustomspassCallback callback) {
        if (CustomsPassDialog.customsPassDialog != null) {
            CustomsPassDialog.customsPassDialog.dismiss();
        }
        CustomsPassDialog.customsPassDialog = new CustomsPassDialog(context);
        CustomsPassDialog.customsPassDialog.setType(1);
        CustomsPassDialog.customsPassDialog.setCallback(callback);
        CustomsPassDialog.customsPassDialog.show();
    }

    public void showLevelupRedpacket(Context context) {
        if (CustomsPassDialog.customsPassDialog != null) {
            CustomsPassDialog.customsPassDialog.dismiss();
        }
        CustomsPassDialog.customsPassDialog = new CustomsPassDialog(context);
        CustomsPassDialog.customsPassDialog.setType(4);
        CustomsPassDialog.customsPassDialog.show();
    }

    public void showEliminateRedpacket(Context context) {
        if (CustomsPassDialog.customsPassDialog != null) {
            CustomsPassDialog.customsPassDialog.dismiss();
        }
        CustomsPassDialog.customsPassDialog = new CustomsPassDialog(context);
        CustomsPassDialog.customsPassDialog.setType(0);
        CustomsPassDialog.customsPassDialog.show();
    }

    public void showCpdActiveDialog(Context context) {
        if (CpdActiveDialog.currentDialog != null) {
            CpdActiveDialog.currentDialog.dismiss();
        }
        CpdActiveDialog.currentDialog = new CpdActiveDialog(context);
        CpdActiveDialog.currentDialog.show();
    }

    /**
     * Logs a show event for the sign page before opening. showDailyTaskSign opens the same dialog
     * without the event.
     */
    public void showDailySignDialog(Context context) {
        LYEventCommit.commitShowEvent(context, LYEventCommit.PAGE_SIGN);
        if (DailySignDialog.instance != null) {
            DailySignDialog.instance.dismiss();
        }
        DailySignDialog.instance = new DailySignDialog(context);
        DailySignDialog.instance.show();
    }

    /**
     * Logs a show event, then passes singInModule to the dialog as needDailySign.
     * showMainTaskDialog opens it with daily sign off.
     */
    public void showMainTaskPanel(Context context, boolean singInModule) {
        LYEventCommit.commitShowEvent(context, LYEventCommit.PAGE_MAIN_TASK);
        if (MainTaskDialog.instance != null) {
            MainTaskDialog.instance.dismiss();
        }
        MainTaskDialog.instance = new MainTaskDialog(context);
        MainTaskDialog.instance.needDailySign = singInModule;
        MainTaskDialog.instance.show();
    }

    public void showMainTaskDialog(Context context) {
        showMainTaskPanel(context, false);
    }

    public void showFloatRedPacketDialog(Activity activity) {
        FloatRedPacketDialog.showFloatRedPacket(activity);
    }

    /**
     * mDailySignState is copied into the new dialog's dailySign flag before it is shown.
     */
    public void showNewWelfare(Context context, boolean mDailySignState) {
        if (WelfareDialog.instance != null) {
            WelfareDialog.instance.dismiss();
        }
        WelfareDialog.instance = new WelfareDialog(context);
        WelfareDialog.instance.dailySign = mDailySignState;
        WelfareDialog.instance.show();
    }

    /**
     * Fetches the main task list with the cached token and stores the payload in mainTaskInfo,
     * even when it is null. A failed response, a null payload and a network error all lead to
     * onError. Only a non-null payload calls onSucceed.
     */
    public void loadMainTaskInfo(Context context, final OnMainTaskUpdateCallback callback) {
        GetMainTaskListRequest.Builder builder = new GetMainTaskListRequest.Builder(context);
        builder.token = userInfo.token;
        GetMainTaskListRequest request = new GetMainTaskListRequest(builder.context, builder);
        request.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onError(Exception e) {
                if (null != callback) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                boolean success = false;
                if (response.isSuccess()) {
                    MainTaskResponse taskResponse = (MainTaskResponse) response;
                    mainTaskInfo = taskResponse.getData();
                    success = mainTaskInfo != null;
                    if (success) {
                        if (null != callback) {
                            callback.onSucceed(mainTaskInfo);
                        }
                    }
                }
                if (!success) {
                    if (null != callback) {
                        callback.onError();
                    }
                }
            }
        });
    }

    /**
     * Clears vipTaskInfo first, so a failed or skipped load leaves it null. Users without
     * user_location_allowed get onError at once, with no request. A successful payload is stored
     * and reported through onSucceed. Both outcomes of a response broadcast UPDATE_TASK_COUNT, and
     * a network error does not.
     */
    public void loadVipTaskInfo(Context context, final OnMoneyTaskCallback callback) {
        vipTaskInfo = null;
        if (userInfo.user_location_allowed) {
            VipTaskInfoRequest.Default builder = new VipTaskInfoRequest.Default(context);
            builder.token = userInfo.token;
            VipTaskInfoRequest request = new VipTaskInfoRequest(builder.context, builder);
            request.request(new LYBaseRequest.RequestListener() {
                @Override
                public void onPretreatment(LYBaseResponse response) {
                    VipTaskResponse taskResponse = (VipTaskResponse) response;
                    vipTaskProgress = new LYVipTaskInfo();
                    vipTaskProgress.count = taskResponse.count;
                    vipTaskProgress.max = taskResponse.max;
                }

                @Override
                public void onError(Exception e) {
                    if (null != callback) {
                        callback.onError();
                    }
                }

                @Override
                public void onResponse(LYBaseResponse response) {
                    if (response.isSuccess()) {
                        VipTaskResponse taskResponse = (VipTaskResponse) response;
                        vipTaskInfo = taskResponse.getData();
                        if (vipTaskInfo != null) {
                            if (null != callback) {
                                callback.onSucceed(vipTaskInfo);
                            }
                            // Broadcast on success and on failure, so task-count listeners update
                            // whether or not the cash task loaded.
                            StringUtils.sendBroadcast("UPDATE_TASK_COUNT", appContext);
                            return;
                        }
                    }
                    StringUtils.sendBroadcast("UPDATE_TASK_COUNT", appContext);
                    if (null != callback) {
                        callback.onError();
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onError();
            }
        }
    }


    /**
     * Claims a daily task reward. The auth joins the caller's auth, the type and the millis before
     * md5Append with the user id. The reward amount goes to onResult and an error to onError.
     */
    public void getTaskReward(Context context, int taskType, String auth, final OnResultCallback callback) {
        String extraAuth = StringUtils.md5Append(new StringBuilder().append(auth).append(taskType).append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
        LYTaskUtils taskUtils = new LYTaskUtils(context);
        taskUtils.claimDailyTaskReward(taskType, extraAuth, new LYTaskUtils.DailyRewardCallback() {
            @Override
            public void onDailyRewardSucceed(int taskType, int reward) {
                if (callback != null) {
                    callback.onResult(reward);
                }
            }

            @Override
            public void onDailyRewardError(int taskType, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Copies the task's display and count fields from taskInfoMap, or else from
     * noviceTaskCountMap, into a new LYTaskCount, so changes to the copy do not reach the stored
     * task. Null when neither map has the type.
     */
    public LYTaskCount getTaskCount(int taskType) {
        LYTaskInfo taskInfo = getTaskInfoMaps().get(taskType);
        if (taskInfo == null) {
            taskInfo = getNoviceTaskCountHashMap().get(taskType);
        }
        if (taskInfo != null) {
            LYTaskCount count = new LYTaskCount();
            count.task_type = taskInfo.task_type;
            count.task_name = taskInfo.task_name;
            count.task_desc = taskInfo.task_desc;
            count.count = taskInfo.count;
            count.max = taskInfo.max;
            count.icon = taskInfo.icon;
            count.reward = taskInfo.reward;
            return count;
        }
        return null;
    }

    /**
     * Plays a reward video with no listener. The second form also passes an explicit ad slot id.
     */
    public void loadAndShowRewardVideo(Activity activity, int taskId, boolean isEcpmVideo, boolean onResult) {
        RewardVideoUtils rewardVideoUtils = new RewardVideoUtils(activity);
        rewardVideoUtils.loadAndShowRewardVideo(taskId, isEcpmVideo, onResult, (OnSucceedListener) null);
    }

    public void loadAndShowRewardVideo(Activity activity, String adSlotId, int taskId, boolean isEcpmVideo, boolean onResult) {
        RewardVideoUtils rewardVideoUtils = new RewardVideoUtils(activity);
        rewardVideoUtils.loadAndShowRewardVideo(adSlotId, taskId, isEcpmVideo, onResult, (OnSucceedListener) null);
    }

    public void showInviteEntrance(Context context, boolean isMainPage) {
        InviteEntranceDialog.open(context, isMainPage);
    }

    /**
     * Opens the achievement dialog, links its daily item to a TaskActionHandler for the page, and
     * clicks a tab in code. Page 1 clicks the first button and any other page the second.
     */
    public void showAchievement(Context context, int page) {
        if (AchievementDialog.instance != null) {
            AchievementDialog.instance.dismiss();
        }
        AchievementDialog.instance = new AchievementDialog(context);
        AchievementDialog.instance.dailyTaskItem.callback = new TaskActionHandler(context, page);
        AchievementDialog.instance.show();
        if (page == 1) {
            AchievementDialog.instance.firstButton.callOnClick();
        } else {
            AchievementDialog.instance.secondButton.callOnClick();
        }
    }

    /**
     * Both go through PassAwardDialog.showAwardDialog. This one always sets the isEcpm flag, and
     * the next lets the caller choose.
     */
    public void showRewardPopup(Context context, int reward) {
        PassAwardDialog.showAwardDialog(context, reward, true);
    }

    public void showRewardPopupWithFlag(Context context, int reward, boolean isEcpm) {
        PassAwardDialog.showAwardDialog(context, reward, isEcpm);
    }

    /**
     * Commits task 44 for the level-up. On success it advances the level and daily synthesis
     * achievement counts and shows the next-level dialog with the granted amount. On failure, a
     * task already at max still opens the dialog with 0. Any other failure shows a toast and calls
     * onSucceed, so the caller goes on in every case.
     */
    public void showNextLevel(Context context, final OnSucceedListener callback) {
        String extraAuth = StringUtils.md5Append(new StringBuilder("next_levelup_").append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
        LYTaskUtils taskUtils = new LYTaskUtils(context);
        taskUtils.commitTaskWithValue(44, extraAuth, 0, new LYTaskUtils.TaskCallback() {
            @Override
            public void onTaskSucceed(int responseType, int granted) {
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL).getTaskInfo(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL).commintTask(context);
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.TASK_DAILY_SYNTHESIS_NUMBER).getTaskInfo(LYTaskCommitUtils.TaskType.TASK_DAILY_SYNTHESIS_NUMBER).commintTask(context);
                NextLevelDialog2.show(context, String.valueOf(granted), callback);
            }

            @Override
            public void onTaskError(int responseType, String errorMessage) {
                Log.d("LYGameTaskManager", "onTaskCommitFail: message " + errorMessage);
                // responseType is used as the task type here, so the max check works only when the
                // two match.
                LYTaskCount taskCount = LYGameTaskManager.getInstance().getTaskCount(responseType);
                if (taskCount != null) {
                    if (taskCount.count >= taskCount.max) {
                        NextLevelDialog2.show(context, "0", callback);
                        return;
                    }
                }
                LYToastUtils.show(context, errorMessage);
                if (callback != null) callback.onSucceed();
            }
        });
    }

    /**
     * Fills a new award dialog with the title and the amount followed by 元, hides the withdraw
     * tip, and then starts an update check with no toast.
     */
    public void showRewardAmountDialog(Context context, String amount, String title) {
        if (PassAwardDialog.instance != null) {
            PassAwardDialog.instance.dismiss();
        }
        PassAwardDialog.instance = new PassAwardDialog(context);
        PassAwardDialog.instance.descText.setText(title);
        PassAwardDialog.instance.descText.setVisibility(View.VISIBLE);
        PassAwardDialog.instance.amount = amount;
        PassAwardDialog.instance.coinText.setText(amount + "元");
        PassAwardDialog.instance.withdrawTipsText.setVisibility(View.GONE);
        PassAwardDialog.instance.show();
        checkAppUpdate(context, false);
    }

    /**
     * The amount shown is LYTaskUtils.coinChangeYuan of the coins followed by 元, and an update
     * check with no toast follows.
     */
    public void showCoinRewardDialog(Context context, int coinNumber) {
        if (WithdrawSuccessDialog.instance != null) {
            WithdrawSuccessDialog.instance.dismiss();
        }
        WithdrawSuccessDialog.instance = new WithdrawSuccessDialog(context);
        WithdrawSuccessDialog.instance.moneyText.setText(String.valueOf(LYTaskUtils.coinChangeYuan(coinNumber)) + "元");
        WithdrawSuccessDialog.instance.show();
        checkAppUpdate(context, false);
    }

    public void showWithdrawSuccessDialog(Context context, String amount) {
        if (WithdrawSuccessDialog.instance != null) {
            WithdrawSuccessDialog.instance.dismiss();
        }
        WithdrawSuccessDialog.instance = new WithdrawSuccessDialog(context);
        WithdrawSuccessDialog.instance.moneyText.setText(amount + "元");
        WithdrawSuccessDialog.instance.show();
    }

    public void showCallbackDialog(Context context, UnsubscribeDialog.UnsubscribeListener listener) {
        if (UnsubscribeDialog.instance != null) {
            UnsubscribeDialog.instance.dismiss();
        }
        UnsubscribeDialog.instance = new UnsubscribeDialog(context);
        UnsubscribeDialog.instance.listener = listener;
        UnsubscribeDialog.instance.show();
    }

    /**
     * Shows the coin count. From 100 coins up it also writes the yuan value into the description.
     * Below 100 the dialog's own description stays. Example: 100 coins give 领取后可获得 followed by the
     * converted amount and 元.
     */
    public void showRedPacketAwardDialog(Context context, int coinNumber, RedPacketAwardDialog.OnAwardListener listener) {
        if (RedPacketAwardDialog.instance != null) {
            RedPacketAwardDialog.instance.dismiss();
        }
        RedPacketAwardDialog.instance = new RedPacketAwardDialog(context);
        RedPacketAwardDialog dialog = RedPacketAwardDialog.instance;
        dialog.coinNumber = coinNumber;
        dialog.coinText.setText(String.valueOf(dialog.coinNumber));
        if (coinNumber >= 100) {
            dialog.descText.setText("领取后可获得" + LYTaskUtils.coinChangeYuan(dialog.coinNumber) + "元");
        }
        RedPacketAwardDialog.instance.setListener(listener);
        RedPacketAwardDialog.instance.show();
    }

    public void showVideoAwardDialog(Context context) {
        if (VideoCoinAwardDialog.instance != null) {
            VideoCoinAwardDialog.instance.dismiss();
        }
        VideoCoinAwardDialog.instance = new VideoCoinAwardDialog(context);
        VideoCoinAwardDialog.instance.show();
    }

    /**
     * Users without user_location_allowed, and users created less than a day earlier by server
     * time, get the unlock dialog at stage 3. Others go straight to stage 3 of the task flow.
     * Example: created at T, time T plus 23 hours still shows the unlock dialog. Before sync,
     * webTime 0 makes the gap negative, so the unlock dialog shows.
     */
    public void showTaskRewardDialog(Context context) {
        if (userInfo.user_location_allowed) {
            long createTime = LYDateUtils.parseDateToLong(userInfo.create_time);
            if (getInstance().webTime - createTime >= 86400000L) {
                TaskDialogLauncher.showStage(context, null, 3);
            } else {
                CpdTaskUnlockDialog.showDialog(context, 3, null);
            }
        } else {
            CpdTaskUnlockDialog.showDialog(context, 3, null);
        }
    }

    public void showEntryDialogWithFlag(Context context, int coinNumber, boolean adVideo, VideoCoinAwardDialog.AwardCallback callback) {
        VideoCoinAwardDialog.showDialog(context, coinNumber, adVideo, callback);
    }

    public void showEntryDialog(Context context, int coinNumber, VideoCoinAwardDialog.AwardCallback callback) {
        VideoCoinAwardDialog.showDialog(context, coinNumber, true, callback);
    }

    public void showLotteryDialog(Context context, LotteryDialog.LotteryEventListener listener) {
        if (LotteryDialog.instance != null) {
            LotteryDialog.instance.dismiss();
        }
        LotteryDialog.instance = new LotteryDialog(context);
        LotteryDialog.instance.onLotteryEvent((LotteryDialog.LotteryEventListener) null);
        LotteryDialog.instance.show();
    }

    /**
     * Builds the title 提现还需N视频币 with spans. The four leading characters and the text after N are
     * drawn at 0.8 size, and N is drawn in yellow. Example: count 25 gives the small span 0 to 4,
     * the color span 4 to 6 over 25, and the small span from 6 to the end.
     */
    public void showChooseWayDialog(Context context, boolean showTitle, int count, TaskStateListener listener) {
        if (ChooseWayDialog.instance != null) {
            ChooseWayDialog.instance.dismiss();
        }
        ChooseWayDialog.instance = new ChooseWayDialog(context);
        ChooseWayDialog.instance.extraCount = count;
        ChooseWayDialog.instance.titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        SpannableStringBuilder ssb = new SpannableStringBuilder("提现还需" + ChooseWayDialog.instance.extraCount + "视频币");
        ssb.setSpan(new RelativeSizeSpan(0.8f), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(0.8f), String.valueOf(ChooseWayDialog.instance.extraCount).length() + 4, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDD12")), 4, String.valueOf(ChooseWayDialog.instance.extraCount).length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ChooseWayDialog.instance.titleText.setText(ssb);
        ChooseWayDialog.instance.callback = listener;
        ChooseWayDialog.instance.show();
    }

    public void showInvitation(Context context, int atType, boolean showExit) {
        // The page is the same for every atType; showExit makes its close lead on as the
        // entrance's close does.
        InvitationDialog.open(context, showExit);
    }

    public void showBindingWeChat(Context context) {
        BindWechatDialog.show(context);
    }

    public void showOfferDialog(Context context, int atType, TaskStateListener listener) {
        CpdTaskUnlockDialog.showDialog(context, atType, listener);
    }

    public void showAdRewardDialog(Context context, int atType, TaskStateListener listener) {
        TaskDialogLauncher.showStage(context, listener, atType);
    }

    /**
     * Opens the first H5 task whose count is below max and stops there. With no such task it does
     * nothing. Before loading, it reads an optional base64 JSON config from raw resources that
     * gives a second URL in url, a percentage in r1, and r2, which is stored as redirectChance.
     */
    public void openH5Page(Context context) {
        if (h5TaskList.size() > 0) {
            for (LYTaskInfo info : h5TaskList) {
                if (info != null) {
                    if (info.max > info.count) {
                        StringUtils.appendAndLog(new StringBuilder("openH5Page: ").append(info.task_name).append("_"), info.url, "LYGameTaskManager");
                        if (H5TaskDialog.instance != null) {
                            H5TaskDialog.instance.dismiss();
                        }
                        H5TaskDialog.instance = new H5TaskDialog(context);
                        H5TaskDialog.instance.setTitle(info.task_name);
                        H5TaskDialog dialog = H5TaskDialog.instance;
                        dialog.url = info.url;
                        // 读取raw资源中的备用链接配置
                        String config = RawResourceUtils.readRaw(dialog.mContext, R.raw.hb);
                        if (!TextUtils.isEmpty(config)) {
                            String configJson = new String(LYBase64.decode(config, 0));
                            try {
                                JSONObject jsonObject = new JSONObject(configJson);
                                dialog.redirectUrl = jsonObject.optString("url");
                                dialog.rate1 = jsonObject.optInt("r1");
                                dialog.redirectChance = jsonObject.optInt("r2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // 按配置的百分比概率改用备用链接
                        String altUrl;
                        // The second URL is used only when hide_main_view is off, the URL is set
                        // and r1 is above 0, with a chance of r1 percent. nextInt(100) returns 0
                        // to 99, so r1 30 picks it on draws 0 to 29, and r1 100 or more always
                        // picks it. Picking it also sets urlLoaded.
                        if (getInstance().getUserInfo().hide_main_view || TextUtils.isEmpty(dialog.redirectUrl) || dialog.rate1 <= 0
                                || new Random().nextInt(100) >= dialog.rate1) {
                            altUrl = "";
                        } else {
                            dialog.urlLoaded = true;
                            altUrl = dialog.redirectUrl;
                        }
                        if (!TextUtils.isEmpty(altUrl)) {
                            dialog.url = altUrl;
                        }
                        dialog.webView.loadUrl(dialog.url);
                        H5TaskDialog.instance.show();
                        break;
                    }
                }
            }
        }
    }

    public void openWithdrawalsDialog(Context context) {
        showWithdrawDialog(context, false, null);
    }

    public void showWithdraw(Context context, WithdrawDialog.DialogCallback callback) {
        showWithdrawDialog(context, false, callback);
    }

    /**
     * The two short forms above open the dialog with welfare off. Only this form lets a caller
     * turn it on.
     */
    public void showWithdrawDialog(Context context, boolean welfare, WithdrawDialog.DialogCallback callback) {
        if (WithdrawDialog.instance != null) {
            WithdrawDialog.instance.dismiss();
        }
        WithdrawDialog.instance = new WithdrawDialog(context);
        WithdrawDialog.instance.welfareEnabled = welfare;
        WithdrawDialog.instance.setCallback(callback);
        WithdrawDialog.instance.show();
    }

    public void showWithdrawDetail(Context context) {
        if (WithdrawDetailDialog.instance != null) {
            WithdrawDetailDialog.instance.dismiss();
        }
        WithdrawDetailDialog.instance = new WithdrawDetailDialog(context);
        WithdrawDetailDialog.instance.show();
    }

    public void openBank(Context context) {
        if (BankDialog.instance != null) {
            BankDialog.instance.dismiss();
        }
        BankDialog.instance = new BankDialog(context);
        BankDialog.instance.show();
    }

    /**
     * The switches show the dialog's settings built from the given map. music and sound are shown
     * as on when their key is missing.
     */
    public void showSetting(Context context, HashMap<String, Boolean> map, LYSettingCallBack callBack) {
        if (SettingDialog.instance != null) {
            SettingDialog.instance.dismiss();
        }
        SettingDialog.instance = new SettingDialog(context, map);
        SettingDialog dialog = SettingDialog.instance;
        dialog.callback = callBack;
        dialog.musicSwitch.setChecked(dialog.settings.containsKey("music") ? dialog.settings.get("music") : true);
        dialog.soundSwitch.setChecked(dialog.settings.containsKey("sound") ? dialog.settings.get("sound") : true);
        SettingDialog.instance.show();
    }

    /**
     * Nothing is stored or sent when CheatChecker flags the device, or when the map is null.
     * Otherwise the map becomes a JSON object, which is encrypted and stored as the user's
     * game_info at once, so getGameDataHashMap returns the new values before the server replies.
     * It is then uploaded with the token, and the reply is not read.
     */
    public void submitGameData(Context context, HashMap<String, String> stringHashMap) {
        if (CheatChecker.detectCheat(context)) return;
        if (stringHashMap != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : stringHashMap.keySet()) {
                    String value = stringHashMap.get(key);
                    jsonObject.put(key, value);
                }
                // The encrypted text replaces game_info before the empty check. An empty result
                // still overwrites the local copy but sends no request.
                String encryptJson = LYAesUtils.encrypt(jsonObject.toString());
                getInstance().getUserInfo().game_info = encryptJson;
                if (!TextUtils.isEmpty(encryptJson)) {
                    SubmitGameDataRequest.Builder builder = new SubmitGameDataRequest.Builder(context);
                    builder.token = getInstance().getUserInfo().token;
                    builder.gameInfo = encryptJson;
                    SubmitGameDataRequest request = new SubmitGameDataRequest(builder.context, builder);
                    request.request(new LYBaseRequest.RequestListener() {
                        @Override
                        public void onPretreatment(LYBaseResponse response) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onResponse(LYBaseResponse response) {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void showDailyLottery(Context context) {
        showLotteryDialog(context, (LotteryDialog.LotteryEventListener) null);
    }

    public void showDailyTaskSign(Context context) {
        if (DailySignDialog.instance != null) {
            DailySignDialog.instance.dismiss();
        }
        DailySignDialog.instance = new DailySignDialog(context);
        DailySignDialog.instance.show();
    }

    public void showCoinDialog(Context context) {
        if (SignInDialog2.signInDialog != null) {
            SignInDialog2.signInDialog.dismiss();
        }
        SignInDialog2.signInDialog = new SignInDialog2(context);
        SignInDialog2.signInDialog.show();
    }

    public void showBasicDialog(Context context) {
        if (LevelExplainDialog.instance != null) {
            LevelExplainDialog.instance.dismiss();
        }
        LevelExplainDialog.instance = new LevelExplainDialog(context);
        LevelExplainDialog.instance.show();
    }

    public void showTipDialog(Context context) {
        if (ExclusiveInstructionsDialog.instance != null) {
            ExclusiveInstructionsDialog.instance.dismiss();
        }
        ExclusiveInstructionsDialog.instance = new ExclusiveInstructionsDialog(context);
        ExclusiveInstructionsDialog.instance.show();
    }

    /**
     * Stops with onError while the surprise packet's countdown is running, and also when task 21
     * is missing or used up. Otherwise it builds a reward video view for the reward_video slot,
     * keeps it in the dialog's static field, and starts loading. The listener gets the activity
     * and the caller's callback.
     */
    public void showSurpriseRedPacket(final Activity activity, final OnSucceedListener callback) {
        if (SurpriseRedPacketDialog.getRemainingTime(activity) > 0) {
            LYLog.d("SurpriseRedPacketDialog", "getCutDownTime: " + SurpriseRedPacketDialog.getRemainingTime(activity));
            if (callback != null) {
                callback.onError("未到时间");
            }
            return;
        }
        LYTaskInfo taskInfo = getInstance().getTaskInfoMaps().get(21);
        if (taskInfo == null || taskInfo.count >= taskInfo.max) {
            LYLog.d("SurpriseRedPacketDialog", "任务未配置或者任务已完成");
            if (callback != null) {
                callback.onError("任务未配置或者任务已完成");
            }
            return;
        }
        SurpriseRedPacketDialog.rewardVideoView = new LYRewardVideoView(activity, AdSlotConfig.getAdId(activity, "reward_video"), new RewardVideoAdListener(activity, callback));
        SurpriseRedPacketDialog.rewardVideoView.loadRewardVideoAd(false, false);
    }

    /**
     * Each call builds a new FloatBallManager and replaces the field, which refreshWebTime then
     * refreshes every second. The second form also passes a group.
     */
    public void showFloatBallView(Activity activity, ViewGroup rootContentView) {
        floatBallManager = new FloatBallManager(activity);
        floatBallManager.show(rootContentView);
    }

    public void showFloatBallView(Activity activity, ViewGroup rootContentView, int group) {
        floatBallManager = new FloatBallManager(activity);
        floatBallManager.show(rootContentView, group);
    }

    /**
     * True only when the user has user_location_allowed and hide_main_view is off.
     */
    public boolean showMoneyTaskGameView() {
        if (userInfo.user_location_allowed) {
            if (!userInfo.hide_main_view) {
                return true;
            }
        }
        return false;
    }

    /**
     * Users without a WeChat openid are sent to binding first. Otherwise a non-cancelable progress
     * dialog covers the cash-task request, and the reply picks what opens next: an entry from
     * ext_task_info, then the task's own ad platform. Any other outcome ends in a toast chosen by
     * the result code.
     */
    public void showMoneyTaskDialog(Context context) {
        if (TextUtils.isEmpty(getInstance().getUserInfo().openid)) {
            getInstance().showBindingWeChat(context);
        } else {
            LYEventCommit.commitClickEvent(context, LYEventCommit.PAGE_MONEY);
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中，请稍后");
            progressDialog.setCancelable(false);
            progressDialog.show();
            VipTaskInfoRequest.Default builder = new VipTaskInfoRequest.Default(context);
            builder.token = userInfo.token;
            VipTaskInfoRequest request = new VipTaskInfoRequest(builder.context, builder);
            request.request(new LYBaseRequest.RequestListener() {
                @Override
                public void onPretreatment(LYBaseResponse response) {

                }

                @Override
                public void onError(Exception e) {
                    // Dismissed first on both paths, so a failed request does not leave the
                    // progress dialog blocking the screen.
                    progressDialog.dismiss();
                    LYToastUtils.show(context, "网络异常，请稍后");
                }

                @Override
                public void onResponse(LYBaseResponse response) {
                    progressDialog.dismiss();
                    if (response.isSuccess()) {
                        VipTaskResponse taskResponse = (VipTaskResponse) response;
                        LYVipTaskInfo taskInfo = taskResponse.getData();
                        if (taskInfo != null) {
                            LYEventCommit.commitShowEvent(context, LYEventCommit.PAGE_MONEY);
                            if (taskInfo.ext_task_info != null && taskInfo.ext_task_info.size() > 0) {
                                for (LYVipTaskInfo.PlatformInfo info : taskInfo.ext_task_info) {
                                    // A video entry opens only when taskInfoMap has its task type,
                                    // and a missing task skips to the next entry. A non-video
                                    // entry opens at once. Either way the first entry shown ends
                                    // the method.
                                    if ("video".equals(info.ad_type)) {
                                        HashMap<Integer, LYTaskInfo> taskInfoHashMap = LYGameTaskManager.getInstance().getTaskInfoMaps();
                                        LYTaskInfo mTaskInfo = taskInfoHashMap.get(info.task_type);
                                        if (mTaskInfo != null) {
                                            LYVipTaskInfo vipTaskInfo = new LYVipTaskInfo();
                                            vipTaskInfo.reward = info.reward;
                                            vipTaskInfo.ad_platform = info.ad_platform;
                                            vipTaskInfo.task_type = info.task_type;
                                            vipTaskInfo.ad_type = info.ad_type;
                                            // max is the entry's count plus the user's offset, and
                                            // count is the live task count. Example: entry count
                                            // 10 with offset 2 gives max 12.
                                            vipTaskInfo.max = applyCoinOffset(info.count);
                                            vipTaskInfo.count = mTaskInfo.count;
                                            vipTaskInfo.ext = true;
                                            TaskDialogLauncher.showTaskInfo(context, null, vipTaskInfo, 4);
                                            return;
                                        }
                                    } else {
                                        LYVipTaskInfo vipTaskInfo = new LYVipTaskInfo();
                                        vipTaskInfo.reward = info.reward;
                                        vipTaskInfo.ad_platform = info.ad_platform;
                                        vipTaskInfo.task_type = info.task_type;
                                        vipTaskInfo.ad_type = info.ad_type;
                                        vipTaskInfo.ext = true;
                                        TaskDialogLauncher.showTaskInfo(context, null, vipTaskInfo, 4);
                                        return;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(taskInfo.ad_platform)) {
                                // These two platform names get the VIP unlock dialog, and any
                                // other non-empty platform gets the task flow at stage 4.
                                if (taskInfo.ad_platform.equals("dalriria") || taskInfo.ad_platform.equals("limobi")) {
                                    CpdTaskUnlockDialog.showVipDialog(context, 4, taskInfo, null);
                                } else {
                                    TaskDialogLauncher.showTaskInfo(context, null, taskInfo, 4);
                                }
                                return;
                            }
                        }
                    }
                    // Reached on a failed response, a null payload, or a payload that opened
                    // nothing and has no ad platform. 401 also opens the task reward dialog, and
                    // 400 opens daily sign. 401, 400, 402, 403 and 200 each swap in a fixed
                    // message, and any other code shows the server's message.
                    String errorMessage = response.getMsg();
                    if (response.getResultCode() == 401) {
                        showTaskRewardDialog(context);
                        if (userInfo.user_location_allowed) {
                            errorMessage = "您的用户等级不够，下载安装广告APP可提升用户等级";
                        } else {
                            errorMessage = "您的用户等级不够";
                        }
                    } else if (response.getResultCode() == 402) {
                        errorMessage = "今日现金任务已完成，请明日再来";
                    } else if (response.getResultCode() == 403) {
                        errorMessage = "今日现金任务已派发完毕，请明日早点来";
                    } else if (response.getResultCode() == 400) {
                        LYGameTaskManager.getInstance().showDailySignDialog(context);
                        errorMessage = "完成每日签到后可做现金任务";
                    } else if (response.getResultCode() == 200) {
                        errorMessage = "今日现金任务已派发完毕，请明日早点来";
                    }
                    LYToastUtils.show(context, errorMessage);
                }
            });
        }
    }
}
